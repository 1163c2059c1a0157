/*
 * Reports a failed storage upload on the UI thread. It dismisses the loading dialog, then shows
 * the cancelled toast if the message contains a fixed decrypted marker; otherwise it shows the
 * upload failure text formatted with the message.
 */
package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class WebViewActivity$UploadCallback$OssUploadCallback$ShowUploadFailedRunnable implements Runnable {
    final WebViewActivity$UploadCallback$OssUploadCallback ossUploadCallback;
    final String message;

    WebViewActivity$UploadCallback$OssUploadCallback$ShowUploadFailedRunnable(WebViewActivity$UploadCallback$OssUploadCallback ossUploadCallback, String message) {
        this.ossUploadCallback = ossUploadCallback;
        this.message = message;
    }

    @Override
    public void run() {
        this.ossUploadCallback.uploadCallback.activity.dismissBaseLoadingDialog();
        // The null check comes first, so a missing message skips the contains call and falls
        // through to the failure toast as a null format argument.
        if (this.message != null && this.message.contains(StringCipher.decrypt("EwAABwQcDQwK"))) {
            ToastHelper.showResource(R.string.cancelled);
        } else {
            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), this.message));
        }
    }
}
