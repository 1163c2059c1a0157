/*
 * Writes the captured bitmap to a timestamped PNG in the image directory and checks that the file
 * reports a positive size. It then compresses the file and chains the upload onto the compression
 * callback. The path sits in a one-element array shared by that callback and the upload runnable,
 * so a compressed path can replace the original before the upload reads it. After scheduling this
 * chain, or after an I/O error, it leaves the paint screen through exitToMain.
 */
package net.melteria.draw.activities;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImageUtils;

import app.state.OssUploader;

import app.crypto.StringCipher;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask implements Runnable {
    Bitmap bitmap;
    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener captureListener;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask(PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener captureListener, Bitmap bitmap) {
        this.captureListener = captureListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The millisecond timestamp gives each export made at a different millisecond its own file
        // name.
        String path = FileHelper.getImageDir() + StringCipher.decrypt("Xw==") + System.currentTimeMillis() + StringCipher.decrypt("XhEAAw==");
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            int[] imageSize = ImageUtils.getImageSize(file.getAbsolutePath());
            // A width or height of zero or less ends the task here, which also skips exitToMain
            // below, so the activity stays open.
            if (imageSize[0] <= 0 || imageSize[1] <= 0) {
                return;
            }
            int bucketType = 9;

            OssUploader uploader = new OssUploader(bucketType);
            String[] paths = new String[]{path};

            Runnable uploadRunnable = new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable(this, uploader, paths, path, file);

            ImageUtils.ImageCompressCallback callback = new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$ImageSaveCallback(this, paths, uploadRunnable);
            ImageUtils.compressImage(path, callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        captureListener.captureRunnable.exportTask.saveDraftListener.activity.exitToMain();
    }
}
