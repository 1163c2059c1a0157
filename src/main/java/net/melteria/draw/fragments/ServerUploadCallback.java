/*
 * First-stage listener for the paint upload begun by UploadStarter. The URL it receives is stored
 * on the fragment as uploadedPaintUrl, then used as the target of an asynchronous upload of the
 * starter's local file, whose result ForwardingUploadCallback relays.
 */
package net.melteria.draw.fragments;

import app.state.OssUploader;

class ServerUploadCallback implements OssUploader.UploadListener {

     final UploadStarter starter;

    ServerUploadCallback(UploadStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onUploaded(String url, int bizType) {
        starter.fragment.uploadedPaintUrl = url;

        OssUploader.UploadTask task = starter.fragment.uploader.uploadAsync(
                starter.localPath, starter.fragment.uploadedPaintUrl, bizType,
                23, new ForwardingUploadCallback(this));
        // A null task starts no tracking; otherwise its file begins at zero in the progress map.
        if (task != null) {
            starter.fragment.uploadProgressMap.put(task.request.getUploadFilePath(), 0L);
            starter.fragment.uploadTasks.add(task.task);
        }
    }

    @Override
    public void onError(String err) {
        // Errors from this first stage go straight to the starter's listener and skip the second
        // upload.
        if (starter.listener != null) {
            starter.listener.onError(err);
        }
    }
}
