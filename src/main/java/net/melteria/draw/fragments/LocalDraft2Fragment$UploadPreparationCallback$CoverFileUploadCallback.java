/*
 * Receives the result of the first cover upload. On success it stores the returned URL in the
 * shared upload info and passes the local cover path, that URL and the reported length to the
 * fragment's uploadDraftFile. On error it shows the message and adds to the finished count,
 * leaving the success count unchanged.
 */
package net.melteria.draw.fragments;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class LocalDraft2Fragment$UploadPreparationCallback$CoverFileUploadCallback implements OssUploader.UploadListener {
    final LocalDraft2Fragment$UploadPreparationCallback callback;

    LocalDraft2Fragment$UploadPreparationCallback$CoverFileUploadCallback(LocalDraft2Fragment$UploadPreparationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        ToastHelper.show(message);
        // A failed cover counts toward the two expected results, so the pair still ends; the
        // draft half removes the exported folder itself.
        if (!callback.uploadInfo.isCancelUpload()) {
            callback.uploadInfo.setUploadObjCount(callback.uploadInfo.getUploadObjCount() + 1);
            // Equality with two means only the later result reports. For example, the draft
            // finished first (1), so this error makes 2 and check_net is reported.
            if (callback.uploadInfo.getUploadObjCount() == 2) {
                callback.fragment.onUploadFailed(ResourceHelper.getString(R.string.check_net), callback.uploadInfo, callback.draftKey);
            }
        }
    }

    @Override
    public void onUploaded(String url, int length) {
        callback.uploadInfo.setmCoverUrl(url);
        // No folder or cleanup path is given (both null), and the flag true marks this object as
        // the cover.
        callback.fragment.uploadDraftFile(callback.drawInfo.getCoverPath(false), callback.uploadInfo.getmCoverUrl(), callback.draftKey, null, null, true, length);
    }
}
