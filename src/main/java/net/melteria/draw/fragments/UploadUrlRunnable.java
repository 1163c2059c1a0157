/*
 * Runs on the UI thread after ImageResizeTask and uploads the resized file with the task's upload
 * type.
 */
package net.melteria.draw.fragments;

class UploadUrlRunnable implements Runnable {

     final ImageResizeTask task;
     final String resizedPath;

    UploadUrlRunnable(ImageResizeTask task, String resizedPath) {
        this.task = task;
        this.resizedPath = resizedPath;
    }

    @Override
    public void run() {
        // A publish cancelled while the resize ran stops here, and no upload starts.
        if (!task.fragment.cancelled) {
            task.fragment.uploadFileWithType(resizedPath, false, task.uploadType, new UploadUrlCallback(this));
        }
    }
}
