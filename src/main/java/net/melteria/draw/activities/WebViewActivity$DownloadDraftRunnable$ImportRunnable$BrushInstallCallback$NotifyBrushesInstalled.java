/*
 * Runs on the UI thread after brush installation finishes and reports the installed brush ids and
 * the order id to the page in the web view.
 */
package net.melteria.draw.activities;

import net.melteria.draw.model.JSModel;
import net.melteria.draw.utils.JsonUtils;

import app.webview.bridge.JsBridge;

import app.crypto.StringCipher;

class WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback$NotifyBrushesInstalled implements Runnable {
    final WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback brushInstallCallback;
    final JSModel.InstallSuccessBrushes brushes;

    WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback$NotifyBrushesInstalled(WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback brushInstallCallback, JSModel.InstallSuccessBrushes installSuccessBrushes) {
        this.brushInstallCallback = brushInstallCallback;
        this.brushes = installSuccessBrushes;
    }

    @Override
    public void run() {
        // The decrypted format string gets one argument, the brushes model serialized to JSON. The
        // result is run as script in the activity's web view through JsBridge.
        String jsFunc = String.format(StringCipher.decrypt("GgAYBRITEwAeAFsZHgMVDwgNMhMcHRwyBRMTBB0XSVdEWEoHRlk="), JsonUtils.toJson(this.brushes));
        JsBridge.runJavascript(this.brushInstallCallback.importRunnable.downloadDraftRunnable.activity.webview, jsFunc);
    }
}
