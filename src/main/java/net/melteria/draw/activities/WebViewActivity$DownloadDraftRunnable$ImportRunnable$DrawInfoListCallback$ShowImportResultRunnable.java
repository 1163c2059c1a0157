/*
 * Shows the outcome of a draft import on the UI thread, then informs the page and the app. A fail
 * code of 0 gives a success toast. Any other code opens a non-cancelable alert with the draft
 * count, the code and the error message. In both cases the template ids and the order id go to the
 * web view as JSON, and a BoolPair(false, true) event is posted.
 */
package net.melteria.draw.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;

import app.event.BoolPair;

import app.webview.bridge.JsBridge;

import app.crypto.StringCipher;

import app.event.EventDispatcher;

class WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback$ShowImportResultRunnable implements Runnable {
    final WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback drawInfoCallback;
    final int failCode;
    final List drawInfos;
    final String errorMessage;
    final List templateIds;

    WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback$ShowImportResultRunnable(WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback drawInfoCallback, int failCode, List drawInfos, String errorMessage, List templateIds) {
        this.drawInfoCallback = drawInfoCallback;
        this.failCode = failCode;
        this.drawInfos = drawInfos;
        this.errorMessage = errorMessage;
        this.templateIds = templateIds;
    }

    /**
     * Click handler for the alert's only button; it just closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void run() {
        // Example: 3 drafts with failCode 0 give a toast formatted with 3. With failCode 5, the
        // alert text is formatted with 3, 5 and the error message, in that order.
        if (this.failCode == 0) {
            ToastHelper.showTyped(String.format(ResourceHelper.getString(R.string.import_draft_success), Integer.valueOf(this.drawInfos.size())), ToastHelper.ToastType.SUCCESS);
        } else {
            String message = String.format(ResourceHelper.getString(R.string.import_draft_fail_info), Integer.valueOf(this.drawInfos.size()), Integer.valueOf(this.failCode), this.errorMessage);
            // setCancelable(false) stops the back key and outside taps from closing the alert, so
            // OK is the only way to close it.
            new AlertDialog.Builder(this.drawInfoCallback.importRunnable.downloadDraftRunnable.activity).setCancelable(false).setTitle(ResourceHelper.getString(R.string.hint)).setMessage(message).setPositiveButton(ResourceHelper.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> dismissDialog(dialog, which)).create().show();
        }
        JSModel.InstallSuccessTemplates templates = new JSModel.InstallSuccessTemplates();
        templates.setTemplateIds(this.templateIds);
        templates.setOrderId(this.drawInfoCallback.importRunnable.downloadDraftRunnable.orderId);
        // The decrypted format string takes the templates model as JSON. This runs on the failure
        // path too, so the page hears about the order either way.
        String jsFunc = String.format(StringCipher.decrypt("GgAYBRITEwAeAFsZHgMVDwgNJAQEHhgABBUjFA0HBAMSQUlRUFQDV0g="), JsonUtils.toJson(templates));
        JsBridge.runJavascript(this.drawInfoCallback.importRunnable.downloadDraftRunnable.activity.webview, jsFunc);
        EventDispatcher.getInstance().post(new BoolPair(false, true));
    }
}
