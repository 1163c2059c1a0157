/*
 * Receives the result of exporting a local draft and starts uploading it. When export succeeds and
 * the upload is not cancelled, it resets the counters on the shared UploadDraftInfo and sums the
 * cover and draft file sizes as the total. It then refreshes progress on the UI thread and queues
 * two uploads, the draft file and its cover, each with its own callback. Every early exit except a
 * cancel reports a failure, and each early exit removes the export folder and temp dir.
 */
package net.melteria.draw.fragments;

import java.io.File;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.UploadDraftInfo;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.ResourceHelper;

class LocalDraftFragment$DraftUploadListener implements LocalDraftFragment.ExportCallback {
    final LocalDraftFragment outer;
    final UploadDraftInfo info;
    final List list;
    final DrawInfo drawInfo;
    final String folderPath;
    final String fileName;
    final String tag;
    final String tempDir;

    LocalDraftFragment$DraftUploadListener(LocalDraftFragment outer, UploadDraftInfo uploadDraftInfo, List filterPoints, DrawInfo info, String folder, String fileName, String tag, String scrollY) {
        this.outer = outer;
        this.info = uploadDraftInfo;
        this.list = filterPoints;
        this.drawInfo = info;
        this.folderPath = folder;
        this.fileName = fileName;
        this.tag = tag;
        this.tempDir = scrollY;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess() {
        String message;
        File coverFile;
        File draftFile;
        // A cancelled upload skips all work but still removes the exported folder and temp dir.
        if (!info.isCancelUpload()) {
            // An empty list fails with the storage message before any file is checked.
            if (this.list.size() > 0) {
                // Both counters start at zero because the upload callbacks compare them with two
                // to know when the pair is done.
                info.setUploadObjCount(0);
                info.setUploadObjSuccessCount(0);
                info.setmUuid(drawInfo.getExportDraftInfo().getFolderName());
                info.setmName(drawInfo.getExportDraftInfo().getTitle());
                info.setCoverWidth(drawInfo.getExportDraftInfo().getCoverWidth());
                info.setCoverHeight(drawInfo.getExportDraftInfo().getCoverHeight());
                info.setUploadCoverLength(0);
                info.setUploadDraftLength(0);
                coverFile = new File(drawInfo.getCoverPath(false));
                draftFile = new File(folderPath + File.separator + fileName);
                if (coverFile.exists() && draftFile.exists()) {
                    info.setTotalLength(coverFile.length() + draftFile.length());
                    outer.activity.runOnUiThread(new LocalDraftFragment$DraftUploadListener$RefreshRunnable(this));
                    // The executor is initialized before the two upload calls that use it.
                    outer.initUploadExecutor();
                    outer.uploadExecutor.upload(4, folderPath + File.separator + fileName, false, 0, new LocalDraftFragment$DraftUploadListener$DraftUploadCallback(this));
                    outer.uploadExecutor.upload(5, drawInfo.getCoverPath(false), false, 0, new LocalDraftFragment$DraftUploadListener$CoverUploadCallback(this));
                } else {
                    // When both files are missing the draft message wins, since the draft file is
                    // checked first.
                    if (!draftFile.exists()) {
                        message = ResourceHelper.getString(R.string.no_file);
                    } else {
                        message = ResourceHelper.getString(R.string.no_cover);
                    }
                    outer.onUploadFailed(message, info, tag);
                    outer.cleanupPaths(folderPath, tempDir);
                }
            } else {
                message = ResourceHelper.getString(R.string.check_storage);
                outer.onUploadFailed(message, info, tag);
                outer.cleanupPaths(folderPath, tempDir);
            }
        } else {
            outer.cleanupPaths(folderPath, tempDir);
        }
    }
}
