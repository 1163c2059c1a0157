/*
 * Follows the upload of one object, the draft or the cover as isCover says, and combines its
 * outcome with the other object's through counters in the shared UploadDraftInfo. Progress reports
 * are posted to the UI thread. Each success or error adds one to the finished count, and a success
 * also adds one to the success count. When the finished count reaches two, two successes start the
 * syncDraft call, whose reply DraftSubmitCallback handles; any other mix reports a failure. Both
 * counters must be zero before the pair starts.
 */
package net.melteria.draw.fragments;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.R;
import net.melteria.draw.model.UploadDraftInfo;
import net.melteria.draw.utils.ResourceHelper;

import app.state.AppState;
import app.state.OssUploader;

import app.database.ApiClient;

import app.api.WatermarkDraftApi;

class LocalDraft2Fragment$CoverAndDraftUploadListener implements OssUploader.ProgressListener {
    final LocalDraft2Fragment fragment;
    final UploadDraftInfo uploadInfo;
    final String draftKey;
    /**
     * draftDir and cleanupPath serve only as the arguments for deleteFiles after each outcome.
     */
    final String draftDir;
    final String cleanupPath;
    final boolean isCover;

    LocalDraft2Fragment$CoverAndDraftUploadListener(LocalDraft2Fragment fragment, UploadDraftInfo uploadInfo, String draftKey, String draftDir, String cleanupPath, boolean isCover) {
        this.fragment = fragment;
        this.uploadInfo = uploadInfo;
        this.draftKey = draftKey;
        this.draftDir = draftDir;
        this.cleanupPath = cleanupPath;
        this.isCover = isCover;
    }

    @Override
    public void onError(String message) {
        // A cancelled upload skips the counting, but the files are still deleted below.
        if (!uploadInfo.isCancelUpload()) {
            uploadInfo.setUploadObjCount(uploadInfo.getUploadObjCount() + 1);
            // Only the later of the two results reports. For example, the cover failed earlier
            // (count 1), so this error makes 2 and the failure is reported once.
            if (uploadInfo.getUploadObjCount() == 2) {
                fragment.onUploadFailed(ResourceHelper.getString(R.string.check_net), uploadInfo, draftKey);
            }
        }
        fragment.deleteFiles(draftDir, cleanupPath);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // Only currentSize travels to the runnable; totalSize is unused, because the overall total
        // was set before the uploads began.
        fragment.activity.runOnUiThread(new LocalDraft2Fragment$CoverAndDraftUploadListener$UploadProgressRunnable(this, currentSize));
    }

    @Override
    public void onSuccess(String url) {
        if (!uploadInfo.isCancelUpload()) {
            uploadInfo.setUploadObjCount(uploadInfo.getUploadObjCount() + 1);
            uploadInfo.setUploadObjSuccessCount(uploadInfo.getUploadObjSuccessCount() + 1);
            // Both the draft and the cover have finished uploading
            if (uploadInfo.getUploadObjCount() == 2) {
                // Example: the draft succeeds (1, 1), then the cover succeeds (2, 2), so the sync
                // runs. If the draft had failed first (1, 0), the cover's success gives (2, 1) and
                // falls to the failure branch.
                if (uploadInfo.getUploadObjSuccessCount() == 2) {
                    // A success count of two means both URLs were stored by the earlier upload
                    // callbacks. They are sent with the cover size for the current user.
                    ApiClient.getInstance().create(WatermarkDraftApi.class)
                            .syncDraft(AppState.currentUser.getId(), uploadInfo.getmUuid(), uploadInfo.getmName(),
                                    uploadInfo.getmFileUrl(), uploadInfo.getmCoverUrl(), uploadInfo.getCoverWidth(),
                                    uploadInfo.getCoverHeight())
                            .enqueue(new LocalDraft2Fragment$CoverAndDraftUploadListener$DraftSubmitCallback(this));
                } else if (!uploadInfo.isCancelUpload()) {
                    fragment.onUploadFailed(ResourceHelper.getString(R.string.check_net), uploadInfo, draftKey);
                }
            }
        }
        // Cleanup runs whether or not the upload was cancelled.
        fragment.deleteFiles(draftDir, cleanupPath);
    }
}
