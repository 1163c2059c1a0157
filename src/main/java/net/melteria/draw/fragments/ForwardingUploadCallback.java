/*
 * Relays the result of the second upload stage, started by ServerUploadCallback, to the listener
 * held by its UploadStarter. Each of the three callbacks checks that listener for null first, so a
 * starter built without one lets the upload end silently.
 */
package net.melteria.draw.fragments;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

class ForwardingUploadCallback implements OssUploader.ProgressListener {

     final ServerUploadCallback serverCallback;

    ForwardingUploadCallback(ServerUploadCallback serverCallback) {
        this.serverCallback = serverCallback;
    }

    @Override
    public void onSuccess(String url) {
        if (serverCallback.starter.listener != null) {
            serverCallback.starter.listener.onSuccess(url);
        }
    }

    @Override
    public void onProgress2(PutObjectRequest request, long current, long total) {
        if (serverCallback.starter.listener != null) {
            serverCallback.starter.listener.onProgress2(request, current, total);
        }
    }

    @Override
    public void onError(String err) {
        if (serverCallback.starter.listener != null) {
            serverCallback.starter.listener.onError(err);
        }
    }
}
