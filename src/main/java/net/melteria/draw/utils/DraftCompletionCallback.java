/*
 * Handles the finished transfer of a draft file in the completion stage. On success it hands off
 * to a DraftCompletionRunnable on the main thread. On failure it hides the loading indicator and
 * shows the upload-failed message with the error appended, and no further step starts. Progress
 * reports are ignored.
 */
package net.melteria.draw.utils;

import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;

class DraftCompletionCallback implements OssUploader.ProgressListener {

    final DraftCompletionTask task;
    final String fileUrl;

    DraftCompletionCallback(DraftCompletionTask task, String fileUrl) {
        this.task = task;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onError(String error) {
        task.helper.dismissLoading();
        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + error));
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {

    }

    @Override
    public void onSuccess(String callbackDataString) {
        Runnable r = new DraftCompletionRunnable(this);
        // Continue on the UI thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            task.helper.activity.runOnUiThread(r);
        }
    }
}
