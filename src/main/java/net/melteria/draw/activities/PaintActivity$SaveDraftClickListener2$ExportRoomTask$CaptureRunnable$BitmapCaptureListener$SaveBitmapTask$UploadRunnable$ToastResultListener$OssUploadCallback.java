package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.Collections;

import net.melteria.draw.utils.ToastHelper;

import app.api.RoomApi;
import app.database.ApiClient;
import app.state.OssUploader;

/**
 * Second upload step: once the room's snapshot is stored, it is handed to the room's picture check.
 */
class PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener$OssUploadCallback implements OssUploader.ProgressListener {
    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener resultListener;
    String url;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener$OssUploadCallback(
            PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$UploadRunnable$ToastResultListener resultListener, String url) {
        this.resultListener = resultListener;
        this.url = url;
    }

    @Override
    public void onSuccess(String objectKey) {
        PaintActivity$SaveDraftClickListener2$ExportRoomTask exportTask = resultListener.uploadRunnable.saveBitmapTask.captureListener.captureRunnable.exportTask;
        PaintActivity activity = exportTask.saveDraftListener.activity;
        ApiClient.getInstance().create(RoomApi.class)
                .submitGreenPic(activity.myUserId, activity.paintView.getRoomData().getRoom().getId(), Collections.singletonList(url))
                .enqueue(new PaintActivity$SaveDraftClickListener2$ExportRoomTask$SilentResultCallback(exportTask));
    }

    @Override
    public void onError(String message) {
        ToastHelper.show(message);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
    }
}
