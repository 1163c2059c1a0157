/*
 * Receives the captured bitmap and moves saving onto the activity's UI thread. Width, height,
 * previews and failures are ignored, so after a failed capture nothing further runs and the exit
 * chain stops there.
 */
package net.melteria.draw.activities;

import android.graphics.Bitmap;

import net.melteria.draw.paint.PaintView;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener implements PaintView.BitmapCaptureCallback {
    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable captureRunnable;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener(PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
    }

    @Override
    public void onCaptured(Bitmap bitmap, int width, int height) {
        // runOnUiThread runs the task at once when already on the UI thread, and otherwise posts
        // it to that thread.
        captureRunnable.exportTask.saveDraftListener.activity.runOnUiThread(new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask(this, bitmap));
    }

    @Override
    public void onPreview(Bitmap thumb) {

    }

    @Override
    public void onCaptureFailed(String error) {

    }
}
