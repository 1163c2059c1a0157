/*
 * Refreshes the progress dialog for the sequential multi-image upload on the UI thread. It shows
 * the current file's percentage and its position in the image list.
 */
package net.melteria.draw.fragments;

import app.crypto.StringCipher;

class UploadProgressUpdater implements Runnable {

     final UploadCallback callback;
     final long progress;
     final long total;

    UploadProgressUpdater(UploadCallback callback, long progress, long total) {
        this.callback = callback;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        if (callback.task.fragment.progressDialog5 != null && callback.task.fragment.progressDialog5.isShowing()) {
                // For example, progress 512 of 1024 gives 50, and with finishedUploadCount 1 and
                // three images the counter reads 2 against 3. The percentage is capped at 100.
                callback.task.fragment.progressDialog5.setMessage(StringCipher.decrypt("lszNgf3YhdHkkN3QlM39i/fg") + Math.min((int) (progress * 1.0f / total * 100), 100)
                        + StringCipher.decrypt("VUk=") + (callback.task.fragment.finishedUploadCount + 1) + StringCipher.decrypt("Xw==") +
                        callback.task.images.size() + StringCipher.decrypt("WQ=="));
        }
    }
}
