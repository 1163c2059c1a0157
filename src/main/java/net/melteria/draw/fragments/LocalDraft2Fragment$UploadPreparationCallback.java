/*
 * Starts the cloud upload once a local draft has been exported. It stops on a cancel, an empty
 * upload list or a missing cover or draft file, and deletes the exported files each time.
 * Otherwise it resets and fills the shared UploadDraftInfo, then starts the draft and cover
 * uploads through the fragment's draftUploader. Their callbacks hand each object on to
 * uploadDraftFile and count results in that same info object, so the reset here must come before
 * either upload starts.
 */
package net.melteria.draw.fragments;

import java.io.File;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.UploadDraftInfo;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.ResourceHelper;

class LocalDraft2Fragment$UploadPreparationCallback implements LocalDraft2Fragment.ExportCallback {
    final LocalDraft2Fragment fragment;
    final UploadDraftInfo uploadInfo;
    final List uploadList;
    final DrawInfo drawInfo;
    final String draftDir;
    final String draftFileName;
    final String draftKey;
    final String cleanupPath;

    LocalDraft2Fragment$UploadPreparationCallback(LocalDraft2Fragment fragment, UploadDraftInfo uploadInfo, List uploadList, DrawInfo drawInfo, String draftDir, String draftFileName, String draftKey, String cleanupPath) {
        this.fragment = fragment;
        this.uploadInfo = uploadInfo;
        this.uploadList = uploadList;
        this.drawInfo = drawInfo;
        this.draftDir = draftDir;
        this.draftFileName = draftFileName;
        this.draftKey = draftKey;
        this.cleanupPath = cleanupPath;
    }

    @Override
    public void onSuccess() {
        if (uploadInfo.isCancelUpload()) {
            // A cancel that came during export still removes the exported files.
            fragment.deleteFiles(draftDir, cleanupPath);
            return;
        }
        // Only the size of the list is read; an empty list is reported with the check_storage
        // text.
        if (uploadList.size() <= 0) {
            fragment.onUploadFailed(ResourceHelper.getString(R.string.check_storage), uploadInfo, draftKey);
            fragment.deleteFiles(draftDir, cleanupPath);
            return;
        }
        // Both counters start at zero because results are reported only when the finished count
        // equals two. A leftover 1 would end the pair after one result, and a leftover 2 would
        // climb past two and never report.
        uploadInfo.setUploadObjCount(0);
        uploadInfo.setUploadObjSuccessCount(0);
        uploadInfo.setmUuid(drawInfo.getExportDraftInfo().getFolderName());
        uploadInfo.setmName(drawInfo.getExportDraftInfo().getTitle());
        uploadInfo.setCoverWidth(drawInfo.getExportDraftInfo().getCoverWidth());
        uploadInfo.setCoverHeight(drawInfo.getExportDraftInfo().getCoverHeight());
        // Per-object progress is cleared, so the refresh posted below starts from zero.
        uploadInfo.setUploadCoverLength(0L);
        uploadInfo.setUploadDraftLength(0L);
        File coverFile = new File(drawInfo.getCoverPath(false));
        File draftFile = new File(draftDir + File.separator + draftFileName);
        if (!coverFile.exists() || !draftFile.exists()) {
            // If the draft file exists, the cover must be the missing one, so no_cover is used.
            // Otherwise no_file is used, including when both files are missing.
            String message = draftFile.exists() ? ResourceHelper.getString(R.string.no_cover) : ResourceHelper.getString(R.string.no_file);
            fragment.onUploadFailed(message, uploadInfo, draftKey);
            fragment.deleteFiles(draftDir, cleanupPath);
            return;
        }
        // Example: a 200-byte cover and an 800-byte draft give a total of 1000. The progress
        // runnable later sets the two per-object lengths separately.
        uploadInfo.setTotalLength(coverFile.length() + draftFile.length());
        fragment.activity.runOnUiThread(new LocalDraft2Fragment$UploadPreparationCallback$RefreshUploadRunnable(this));
        // initDraftUploader runs before the two uploads because both of them use draftUploader.
        fragment.initDraftUploader();
        // Draft and cover are uploaded in parallel; each result is counted by the listener
        fragment.draftUploader.upload(4, draftDir + File.separator + draftFileName, false, 0, new LocalDraft2Fragment$UploadPreparationCallback$DraftFileUploadCallback(this));
        fragment.draftUploader.upload(5, drawInfo.getCoverPath(false), false, 0, new LocalDraft2Fragment$UploadPreparationCallback$CoverFileUploadCallback(this));
    }

    /**
     * Left empty, so all upload work starts from onSuccess alone.
     */
    @Override
    public void onComplete() {
    }
}
