package net.melteria.draw.activities;

import net.melteria.draw.paint.PaintView;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

/**
 * 保存回调
 */
class SaveCallback implements PaintView.SaveResultCallback {

    private final ExportCallback c;

    SaveCallback(ExportCallback c) {
        this.c = c;
    }

    private static void showExportSuccessToast() {
        ToastHelper.showToast(StringCipher.decrypt("ldbcgN7thMT2m93x"),
                ToastHelper.ToastType.INFO);
    }

    private static void showExportFailedToast() {
        ToastHelper.showToast(StringCipher.decrypt("lc7SgebKhM3fnNXVn8zghsvWmebkhtv0n8zx"),
                ToastHelper.ToastType.ERROR);
    }

    @Override
    public void onStart() {

    }

    /**
     * path is the saved path, or null when the save failed.
     */
    @Override
    public void onResult(String path) {
        if (path == null) {
            // The failure toast is not shown for a multiplayer room history.
            if (!c.activity.isMpRoomHistory()) {
                c.activity.runOnUiThread(SaveCallback::showExportFailedToast);
            }
        } else {
            c.activity.runOnUiThread(SaveCallback::showExportSuccessToast);
        }

        // onDone is posted to the UI thread, but onExportResult runs right away on the calling
        // thread, even when path is null.
        c.activity.runOnUiThread(c.onDone);

        c.activity.onExportResult(c.shareCallback, c.platform, path, c.width, c.format);
    }
}
