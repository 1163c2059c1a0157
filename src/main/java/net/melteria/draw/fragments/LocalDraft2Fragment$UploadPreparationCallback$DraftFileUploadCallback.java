/*
 * Receives the result of the first draft upload. On success it saves the URL and passes the
 * exported file under draftDir to uploadDraftFile, with its folder, its cleanup path, the cover
 * flag set to false and the length. On error it shows the message, adds to the finished count and
 * deletes the exported files.
 */
package net.melteria.draw.fragments;

import java.io.File;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class LocalDraft2Fragment$UploadPreparationCallback$DraftFileUploadCallback implements OssUploader.UploadListener {
    final LocalDraft2Fragment$UploadPreparationCallback callback;

    LocalDraft2Fragment$UploadPreparationCallback$DraftFileUploadCallback(LocalDraft2Fragment$UploadPreparationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String message) {
        ToastHelper.show(message);
        // A failed draft counts toward the two expected results, as in the progress listener, so
        // the pair still ends; its exported folder and temp dir are removed at once.
        if (!callback.uploadInfo.isCancelUpload()) {
            callback.uploadInfo.setUploadObjCount(callback.uploadInfo.getUploadObjCount() + 1);
            // Equality with two makes only the later result report. For example, the cover already
            // failed (1), so this error makes 2 and check_net is reported.
            if (callback.uploadInfo.getUploadObjCount() == 2) {
                callback.fragment.onUploadFailed(ResourceHelper.getString(R.string.check_net), callback.uploadInfo, callback.draftKey);
            }
        }
        callback.fragment.deleteFiles(callback.draftDir, callback.cleanupPath);
    }

    @Override
    public void onUploaded(String url, int length) {
        // The URL is stored first because the next line reads it back from uploadInfo, and
        // syncDraft later sends it as the file URL.
        callback.uploadInfo.setmFileUrl(url);
        callback.fragment.uploadDraftFile(callback.draftDir + File.separator + callback.draftFileName, callback.uploadInfo.getmFileUrl(), callback.draftKey, callback.draftDir, callback.cleanupPath, false, length);
    }
}
