/*
 * Starts the two-stage paint upload: it requests a destination and hands the result to
 * ServerUploadCallback, which keeps this starter so that later stages can reach the fragment,
 * local path and listener.
 */
package net.melteria.draw.fragments;

import app.state.OssUploader;

class UploadStarter implements Runnable {

     final PublishFragment fragment;
     final String localPath;
     final OssUploader.ProgressListener listener;

    UploadStarter(PublishFragment fragment, String localPath, OssUploader.ProgressListener listener) {
        this.fragment = fragment;
        this.localPath = localPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The uploader is created lazily and shared on the fragment, so later stages reuse it.
        if (fragment.uploader == null) {
            fragment.uploader = new OssUploader(1);
        }
        fragment.uploader.upload(201, localPath, false,
                0, new ServerUploadCallback(this));
    }
}
