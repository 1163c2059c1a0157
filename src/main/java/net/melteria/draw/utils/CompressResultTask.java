/*
 * Finishes one image compression. A non-empty result path is stored in the callback's shared
 * one-element array, and then the callback's follow-up runnable runs. A null or empty path logs a
 * compression failure and moves on to the next image.
 */
package net.melteria.draw.utils;

import android.text.TextUtils;

import net.melteria.draw.R;

/**
 * 文件压缩回调
 */
class CompressResultTask implements Runnable {
    final ImageCompressCallback callback;
    final String path;

    CompressResultTask(ImageCompressCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(path)) {
            callback.compressedPath[0] = path;
            callback.afterCompress.run();
        } else {
            callback.manager.appendLog(ResourceHelper.getString(R.string.pic_compress_fail), true);
            callback.manager.uploadNextImage();
        }
    }
}
