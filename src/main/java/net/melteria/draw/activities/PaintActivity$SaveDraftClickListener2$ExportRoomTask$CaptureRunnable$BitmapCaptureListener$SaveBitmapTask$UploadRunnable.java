/*
 * Runs the first upload of the exported image once compression has reported back. It sends
 * whatever file paths[0] names at that moment and hands the result to a listener that starts the
 * second stage.
 */
package net.melteria.draw.activities;

import java.io.File;

import app.state.OssUploader;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable implements Runnable {
    OssUploader uploader;
    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask saveBitmapTask;
    /**
     * One-element array shared with the compression callback, which may write the compressed path
     * into slot 0 just before calling run, so run reads the slot at call time instead of a copy.
     */
    String[] paths;
    String path;
    File file;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable(PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask saveBitmapTask, OssUploader uploader, String[] paths, String path, File file) {
        this.saveBitmapTask = saveBitmapTask;
        this.uploader = uploader;
        this.paths = paths;
        this.path = path;
        this.file = file;
    }

    @Override
    public void run() {
        // 上传图片
        int bucketType = 18;
        uploader.upload(bucketType, paths[0], false, 0, new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener(this));
    }
}
