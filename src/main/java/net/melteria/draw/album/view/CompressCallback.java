package net.melteria.draw.album.view;

import net.melteria.draw.utils.ImageUtils;

class CompressCallback implements ImageUtils.ImageCompressCallback {

    final PaintAlbumWorkManagerActivity activity;

    final String[] outputPath;
    final Runnable uploadTask;

    final int[] widthOut;

    final int[] heightOut;

    CompressCallback(PaintAlbumWorkManagerActivity activity, String[] outputPath, Runnable uploadTask,int[] widthOut, int[] heightOut) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.uploadTask = uploadTask;
        this.widthOut = widthOut;
        this.heightOut = heightOut;
    }

    @Override
    public void onCompressFinish(String path) {
        activity.runOnUiThread(new CompressSuccessTask(this, path));
    }

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressProgress(int current, int total) {
    }

    public void onSize(int width, int height) {
        widthOut[0] = width;
        heightOut[0] = height;
    }
}
