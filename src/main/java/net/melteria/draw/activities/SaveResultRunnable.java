/*
 * Runs on the UI thread after a failed capture and first clears the activity's exporting flag. A
 * retryable export in any format other than 2 is then started again. Otherwise an error toast with
 * the path is shown and the progress dialog is closed.
 */
package net.melteria.draw.activities;

import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

/**
 * 保存结果
 */
class SaveResultRunnable implements Runnable {

    final ExportCallback c;

    final String path;

    SaveResultRunnable(ExportCallback c, String path) {
        this.c = c;
        this.path = path;
    }

    @Override
    public void run() {

        c.activity.isExporting = false;

        // Format 2 is the PSD export, so it is never restarted here, even when retryable.
        if (c.retryable && c.format != 2) {
            c.activity.startExport(false, c.width, c.format, c.shareCallback, c.platform,
                    c.shareAfterSave, c.sizeType, null);
        } else {
            ToastHelper.showToast(path + StringCipher.decrypt("n93igN7thMT2kcXBmMTE"),
                    ToastHelper.ToastType.ERROR);
            c.activity.dismissProgressDialog();
        }
    }
}
