/*
 * While the manager is active, this loads the brush icon at manager.brushIconPath as a bitmap and
 * delivers it through BitmapLoadTarget. With no icon path, or on any exception, it goes straight
 * to the manager's next upload on the UI thread.
 */
package net.melteria.draw.utils;

import android.text.TextUtils;

import net.melteria.draw.R;

import com.bumptech.glide.request.RequestOptions;

class CoverImageLoadTask implements Runnable {
    final CloudUploadManager manager;
    final String filePath;
    final long timeStamp;
    final String fileName;

    CoverImageLoadTask(CloudUploadManager manager, String filePath, long timeStamp, String fileName) {
        this.manager = manager;
        this.filePath = filePath;
        this.timeStamp = timeStamp;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // Once the manager is inactive, nothing is loaded or scheduled.
            if (!manager.active) return;
            if (!TextUtils.isEmpty(manager.brushIconPath)) {
                // The error image lets a failed load still supply a drawable to
                // BitmapLoadTarget.onLoadFailed.
                RequestOptions options = new RequestOptions().error(R.mipmap.pencil_ico);
                GlideUtil.with(manager.activity).asBitmap().load(manager.brushIconPath).apply(options)
                        .into(new BitmapLoadTarget(this));
            } else
                manager.runUploadNextOnUi();
        } catch (Exception e) {
            e.printStackTrace();
            manager.runUploadNextOnUi();
        }
    }

}
