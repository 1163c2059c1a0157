package net.melteria.draw.album.view;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class UploadResultCallback implements OssUploader.ProgressListener {

    final OssUploadCallback parent;

    UploadResultCallback(OssUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String filename) {
        PaintAlbumWork work = new PaintAlbumWork();
        work.setType(2);
        work.setImgPath(filename);
        UploadCompressTask task = parent.task;
        work.setWidth(task.widthOut[0]);
        work.setHeight(task.heightOut[0]);
        task.works.add(work);
        task.activity.compressAndUpload(task.paths, task.index, task.works);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {

    }

    @Override
    public void onError(String message) {
        ToastHelper.showWithType(message, ToastHelper.ToastType.ERROR);
        UploadCompressTask task = parent.task;
        task.activity.compressAndUpload(task.paths, task.index, task.works);
    }
}
