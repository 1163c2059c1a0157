/*
 * Receives the bitmap captured from the paint view for an export and routes it by format. Format 2
 * goes to the paint view's PSD writer with a SaveCallback; any other format is encoded and saved
 * on a new background thread. A failed capture posts a SaveResultRunnable to the UI thread, which
 * either restarts the export or reports the error. The fields carry the whole export request so
 * those helpers can repeat it or hand the result to the activity.
 */
package net.melteria.draw.activities;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.ImageFolderLoader;
import net.melteria.draw.view.paint.ExportPictureView;
import net.melteria.draw.view.paint.ExportPictureView3;

/**
 * 导出的回调
 */
class ExportCallback implements PaintView.BitmapCaptureCallback {

    final Runnable onDone;

    final int format;

    final ExportPictureView.ShareCallback shareCallback;

    final Platform platform;

    final PaintActivity activity;

    /**
     * When true and the format is not 2, a failed capture restarts the export through
     * SaveResultRunnable instead of showing an error.
     */
    final boolean retryable;

    final boolean shareAfterSave;

    final int width;

    final ExportPictureView3.ExportPictureSizeType sizeType;

    ExportCallback(PaintActivity activity, int format, int width, Runnable onDone,
            ExportPictureView.ShareCallback shareCallback, Platform platform, boolean retryable,
            boolean shareAfterSave, ExportPictureView3.ExportPictureSizeType sizeType) {
        this.activity = activity;
        this.format = format;
        this.width = width;
        this.onDone = onDone;
        this.shareCallback = shareCallback;
        this.platform = platform;
        this.retryable = retryable;
        this.shareAfterSave = shareAfterSave;
        this.sizeType = sizeType;
    }

    @Override
    public void onCaptureFailed(String path) {
        activity.runOnUiThread(new SaveResultRunnable(this, path));
    }

    @Override
    public void onCaptured(Bitmap bitmap, int capturedWidth, int capturedHeight) {
        // 格式 2 走 PSD 导出，其余格式在子线程中保存图片
        if (format == 2) {
            SaveCallback callback = new SaveCallback(this);
            activity.paintView.writeToPSD(width, bitmap, callback);
        } else {
            // Encoding and writing the file run off the calling thread, using the parameters
            // captured when this callback was built.
            new Thread(() -> encodeAndSaveBitmap(bitmap, width, format, shareCallback, platform,
                    onDone)).start();
        }
    }

    private void encodeAndSaveBitmap(Bitmap bitmap, int width, int format,
            ExportPictureView.ShareCallback shareCallback, Platform platform, Runnable onDone) {
        try {
            DrawInfo draw = activity.paintView.getDrawInfo();
            // Density defaults to 300 when there is no draw info or its stored ppi is 0. For
            // example, a stored ppi of 0 saves at 300, while a stored 150 saves at 150.
            int ppi = 300;
            if (draw != null) {
                ppi = draw.getAutoSaveDrawDataBuilder().getPpi();
                if (ppi == 0) ppi = 300;
            }

            String path = ImageFolderLoader.saveBitmap(bitmap, width, format, ppi, 100);
            activity.onExportResult(shareCallback, platform, path, width, format);
        } catch (Exception e) {
        } finally {
            // Posted from the finally block, so onDone runs on the UI thread whether saving
            // succeeded or threw.
            activity.runOnUiThread(onDone);
        }
    }

    @Override
    public void onPreview(Bitmap bitmap) {

    }
}
