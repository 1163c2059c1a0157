package net.melteria.draw.album.view;

import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class OssUploadCallback implements OssUploader.UploadListener {

    final UploadCompressTask task;

    OssUploadCallback(UploadCompressTask task) {
        this.task = task;
    }

    @Override
    public void onUploaded(String filename, int type) {
        task.activity.uploader.uploadAsync(task.outputPath[0], filename, type, 6, new UploadResultCallback(this));
    }

    @Override
    public void onError(String message) {
        ToastHelper.showWithType(message, ToastHelper.ToastType.ERROR);
        task.activity.compressAndUpload(task.paths, task.index, task.works);
    }
}
