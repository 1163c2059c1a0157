package net.melteria.draw.album.view;

import java.util.ArrayList;
import java.util.List;

class UploadCompressTask implements Runnable {

    final PaintAlbumWorkManagerActivity activity;

    final String[] outputPath;

    final int[] widthOut;
    final int[] heightOut;
    final ArrayList works;
    final List paths;
    final int index;

    UploadCompressTask(PaintAlbumWorkManagerActivity activity, String[] outputPath,  int[] widthOut,  int[] heightOut, ArrayList works, List paths, int index) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.widthOut = widthOut;
        this.heightOut = heightOut;
        this.works = works;
        this.paths = paths;
        this.index = index;
    }

    public void run() {
        activity.uploader.upload(11, outputPath[0], false, 0, new OssUploadCallback(this));
    }
}
