/*
 * Runs on the UI thread after a completion-stage draft file is stored and calls
 * uploadOriginalImage with the task's saved state and the new file url.
 */
package net.melteria.draw.utils;

class DraftCompletionRunnable implements Runnable {

    final DraftCompletionCallback callback;

    DraftCompletionRunnable(DraftCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.helper.uploadOriginalImage(callback.task.previewModel, callback.task.cloudFiles, callback.task.thumbUrl, callback.task.previewUrl, callback.fileUrl, callback.task.flagOne, callback.task.flagTwo);
    }
}
