package net.melteria.draw.activities;

import android.text.TextUtils;

import net.melteria.draw.utils.ImageUtils;

/**
 * Waits for image compression to finish, then starts the upload, whether or not the activity has
 * already gone away.
 */
class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$ImageSaveCallback implements ImageUtils.ImageCompressCallback {
    String[] paths;
    Runnable uploadRunnable;
    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask saveBitmapTask;


    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$ImageSaveCallback(PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask saveBitmapTask, String[] paths, Runnable uploadRunnable) {
        this.saveBitmapTask = saveBitmapTask;
        this.paths = paths;
        this.uploadRunnable = uploadRunnable;
    }

    @Override
    public void onCompressStart() {
    }

    @Override
    public void onCompressProgress(int progress, int total) {
    }

    @Override
    public void onCompressFinish(String path) {
        // The activity usually exits right after compression is scheduled; the upload needs none
        // of its views, so it starts even when the activity is finishing or gone.
        // An empty result keeps the original PNG path, so the upload still has a file to send.
        if (!TextUtils.isEmpty(path)) {
            // This writes into the same array UploadRunnable holds, which changes which file it
            // uploads.
            this.paths[0] = path;
        }
        uploadRunnable.run();
    }
}
