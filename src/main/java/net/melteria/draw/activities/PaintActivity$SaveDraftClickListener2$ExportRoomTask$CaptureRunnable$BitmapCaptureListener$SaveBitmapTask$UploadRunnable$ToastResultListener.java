/*
 * Second stage of the export upload. Once the first upload reports a URL, it starts an
 * asynchronous upload that pairs that URL with the path the PNG was first written to. On failure
 * it only shows the error text as a toast.
 */
package net.melteria.draw.activities;

import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener implements OssUploader.UploadListener {
    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable uploadRunnable;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener(PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable uploadRunnable) {
        this.uploadRunnable = uploadRunnable;
    }

    @Override
    public void onUploaded(String url, int type) {
        PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable runnable = this.uploadRunnable;
        // Uses runnable.path, the path fixed before compression, rather than paths[0], which
        // compression may have replaced. The URL and type from the first upload pass through
        // unchanged, and the URL is also kept in the callback.
        runnable.uploader.uploadAsync(runnable.path, url, type, 19,
                new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener$OssUploadCallback(this, url));
    }

    @Override
    public void onError(String error) {
        ToastHelper.show(error);
    }
}
