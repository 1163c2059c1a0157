/*
 * Stores the URL returned for the resized image on the fragment as uploadedImageUrl.
 */
package net.melteria.draw.fragments;

import app.state.OssUploader;

class UploadUrlCallback implements OssUploader.UploadSuccessListener {

     final UploadUrlRunnable runnable;

    UploadUrlCallback(UploadUrlRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(String url) {
        runnable.task.fragment.uploadedImageUrl = url;
    }
}
