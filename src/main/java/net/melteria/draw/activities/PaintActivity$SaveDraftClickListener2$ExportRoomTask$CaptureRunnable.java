/*
 * Queued by the export task on the paint view's event queue, it asks the paint view to capture its
 * picture as a bitmap under the MAX_PIXELS size rule and routes the result to the listener that
 * saves and uploads it.
 */
package net.melteria.draw.activities;

import net.melteria.draw.view.paint.ExportPictureView3;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable implements Runnable {
    PaintActivity$SaveDraftClickListener2$ExportRoomTask exportTask;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable(PaintActivity$SaveDraftClickListener2$ExportRoomTask exportTask) {
        this.exportTask = exportTask;
    }

    @Override
    public void run() {
        exportTask.saveDraftListener.activity.paintView.captureBitmap(
                ExportPictureView3.ExportPictureSizeType.MAX_PIXELS,
                230400,
                true,
                false,
                new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener(this));
    }
}
