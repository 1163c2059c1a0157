/*
 * Tracks one of a draft's two file uploads, cover or draft by isCover, on the shared
 * UploadDraftInfo. Each result raises the total count, and a success also raises the success
 * count. When the count reaches two, two successes send the sync request with both URLs and the
 * cover size, while anything else reports a network failure. Progress events are handed to the UI
 * thread.
 */
package net.melteria.draw.fragments;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.R;
import net.melteria.draw.model.UploadDraftInfo;
import net.melteria.draw.utils.ResourceHelper;

import app.database.ApiClient;
import app.api.WatermarkDraftApi;
import app.state.AppState;
import app.state.OssUploader;

class LocalDraftFragment$OssUploadListener implements OssUploader.ProgressListener {
    final LocalDraftFragment outer;
    final UploadDraftInfo info;
    final String tag;
    final String dirPath;
    final String tempDir;
    final boolean isCover;

    LocalDraftFragment$OssUploadListener(LocalDraftFragment outer, UploadDraftInfo info, String tag, String folder, String scrollY, boolean cover) {
        this.outer = outer;
        this.info = info;
        this.tag = tag;
        this.dirPath = folder;
        this.tempDir = scrollY;
        this.isCover = cover;
    }

    @Override
    public void onError(String errorMessage) {
        if (!info.isCancelUpload()) {
            UploadDraftInfo uploadInfo = info;
            uploadInfo.setUploadObjCount(uploadInfo.getUploadObjCount() + 1);
            // Only the result that makes the count two reports, so with the draft succeeding and
            // the cover failing, the failure is reported once, from this branch.
            if (info.getUploadObjCount() == 2) {
                String message = ResourceHelper.getString(R.string.check_net);
                outer.onUploadFailed(message, info, tag);
            }
        }
        outer.cleanupPaths(dirPath, tempDir);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long sent, long total) {
        outer.activity.runOnUiThread(new LocalDraftFragment$OssUploadListener$ProgressUpdateRunnable(this, sent));
    }

    @Override
    public void onSuccess(String url) {
        if (!info.isCancelUpload()) {
            UploadDraftInfo uploadInfo = info;
            uploadInfo.setUploadObjCount(uploadInfo.getUploadObjCount() + 1);
            UploadDraftInfo successInfo = info;
            successInfo.setUploadObjSuccessCount(successInfo.getUploadObjSuccessCount() + 1);
            if (info.getUploadObjCount() == 2) {
                // Example: the cover fails first (count 1, success 0), then the draft succeeds
                // (count 2, success 1), so the else branch reports the network failure instead of
                // syncing.
                if (info.getUploadObjSuccessCount() == 2) {
                    ApiClient.getInstance().create(WatermarkDraftApi.class).syncDraft(AppState.currentUser.getId(), info.getmUuid(), info.getmName(), info.getmFileUrl(), info.getmCoverUrl(), info.getCoverWidth(), info.getCoverHeight()).enqueue(new LocalDraftFragment$OssUploadListener$CommitDraftCallback(this));
                } else if (!info.isCancelUpload()) {
                    outer.onUploadFailed(ResourceHelper.getString(R.string.check_net), info, tag);
                }
            }
        }
        // The folder and temp dir are removed after either result, even when cancelled.
        outer.cleanupPaths(dirPath, tempDir);
    }
}
