/*
 * Receives the outcome of one OSS upload of a captured room picture. On error and on success alike
 * it deletes the local file held by the enclosing upload runnable, so the temporary file goes
 * either way. On success it also wraps the object key (not the returned url) in a one-item list
 * and walks the chain of enclosing listeners back to PaintActivity, whose sendPaintPhotos submits
 * it for the room's picture check. Progress reports are ignored.
 */
package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.ArrayList;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.utils.FileCopyUtils;

import app.state.OssUploader;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener$OssUploadCallback implements OssUploader.ProgressListener {
    final PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener outer;
    final String objectKey;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener$OssUploadCallback(PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener outer, String objectKey) {
        this.outer = outer;
        this.objectKey = objectKey;
    }

    @Override
    public void onError(String message) {
        FileCopyUtils.deleteFile(DrawApplication.getInstance(), outer.uploadRunnable.file);
    }

    @Override
    public void onSuccess(String url) {
        FileCopyUtils.deleteFile(DrawApplication.getInstance(), outer.uploadRunnable.file);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(objectKey);
        outer.uploadRunnable.saveBitmapTask.captureListener.captureRunnable.exportTask.saveDraftListener.activity.sendPaintPhotos(urls);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long current, long total) {
    }
}
