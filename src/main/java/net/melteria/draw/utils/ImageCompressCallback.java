/*
 * Listens to image compression. It ignores start and progress, and on a result it posts a
 * CompressResultTask to the manager's handler, so the path is handled on that handler's thread
 * rather than the compressor's.
 */
package net.melteria.draw.utils;

/**
 * 图片压缩回调
 */
class ImageCompressCallback implements ImageUtils.ImageCompressListener {
    final String[] compressedPath;
    final Runnable afterCompress;
    final CloudUploadManager manager;

    ImageCompressCallback(CloudUploadManager manager, String[] compressedPath, Runnable afterCompress) {
        this.manager = manager;
        this.compressedPath = compressedPath;
        this.afterCompress = afterCompress;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress, int total) {
    }

    @Override
    public void onResult(String path) {
        manager.handler.post(new CompressResultTask(this, path));
    }
}
