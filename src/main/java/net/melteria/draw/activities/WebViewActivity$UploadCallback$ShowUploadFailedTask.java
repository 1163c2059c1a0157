/*
 * Reports a failure of the first upload stage on the UI thread. It dismisses the loading dialog
 * and shows the failure toast, formatted with a decrypted prefix joined to the error message.
 * Unlike the second-stage failure task, it has no cancelled case.
 */
package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class WebViewActivity$UploadCallback$ShowUploadFailedTask implements Runnable {
    final WebViewActivity$UploadCallback uploadCallback;
    final String message;

    WebViewActivity$UploadCallback$ShowUploadFailedTask(WebViewActivity$UploadCallback uploadCallback, String message) {
        this.uploadCallback = uploadCallback;
        this.message = message;
    }

    @Override
    public void run() {
        this.uploadCallback.activity.dismissBaseLoadingDialog();
        ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + this.message));
    }
}
