/*
 * Begins uploading the fragment's local image. It keeps the image list and retry flag so
 * UploadCallback can store the URL and carry on with uploadImages.
 */
package net.melteria.draw.fragments;

import java.util.ArrayList;

class UploadTask implements Runnable {

     final PublishFragment fragment;
     final ArrayList images;
     final boolean retry;

    UploadTask(PublishFragment fragment, ArrayList images, boolean retry) {
        this.fragment = fragment;
        this.images = images;
        this.retry = retry;
    }

    @Override
    public void run() {
        fragment.uploadFile(fragment.localImagePath, new UploadCallback(this));
    }
}
