/*
 * Posted to the UI thread by UploadProgressCallback once the image upload succeeds. It tells the
 * fragment the step is done and passes on the retry flag from ImageUploadCallback.
 */
package net.melteria.draw.fragments;

class PostUploadRunnable implements Runnable {

     final UploadProgressCallback callback;

    PostUploadRunnable(UploadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.imageTask.fragment.onUploadStepDone(callback.imageTask.retry);
    }
}
