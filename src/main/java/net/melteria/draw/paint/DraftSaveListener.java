/*
 * Links cover capture to saving. When capture succeeds, it queues a SaveDraftTask on the view's
 * event queue with the bitmap and its size, and that task reads the callback and the autoSave and
 * compress flags kept here. A failed capture only shows a toast with the given message, and
 * previews are ignored.
 */
package net.melteria.draw.paint;

import android.graphics.Bitmap;

import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class DraftSaveListener implements PaintView.BitmapCaptureCallback {
    final PaintView view;
    final PaintView.SaveStateCallback callback;
    final boolean autoSave;
    final boolean compress;

    DraftSaveListener(PaintView paintView, PaintView.SaveStateCallback saveStateCallback, boolean z, boolean z2) {
        this.view = paintView;
        this.callback = saveStateCallback;
        this.autoSave = z;
        this.compress = z2;
    }

    @Override
    public void onCaptureFailed(String str) {
        ToastHelper.show(str + StringCipher.decrypt("XIXR+YTd+Yze9Yjt0pX60IHFwYndy5vd8Q=="), ToastHelper.ToastType.ERROR);
    }

    @Override
    public void onCaptured(Bitmap bitmap, int width, int height) {
        PaintView paintView = this.view;
        paintView.queueEvent(new SaveDraftTask(this, width, height, bitmap));
    }

    @Override
    public void onPreview(Bitmap bitmap) {
    }
}
