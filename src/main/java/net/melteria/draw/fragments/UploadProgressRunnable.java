/*
 * Refreshes the publish progress dialog with the combined percentage of every upload tracked in
 * the fragment's progress map. It runs on the UI thread and does nothing unless the dialog exists
 * and is showing.
 */
package net.melteria.draw.fragments;

import app.crypto.StringCipher;

class UploadProgressRunnable implements Runnable {

     final UploadProgressCallback callback;

    UploadProgressRunnable(UploadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.imageTask.fragment.progressDialog5 != null && callback.imageTask.fragment.progressDialog5.isShowing()) {
            int uploadedBytes = 0;
            // For example, map values 300 and 200 against uploadedBytes 1000 give 50%. The result
            // is capped at 100 when the sum passes the total.
            for (long progress : callback.imageTask.fragment.uploadProgressMap.values()) {
                uploadedBytes += progress;
            }

            String prefix = StringCipher.decrypt("lszNgf3YhdHkkN3QlM39i/fg");
            // Publish types 0, 1 and 3 use a different message prefix from the others.
            if (callback.imageTask.fragment.publishType == 0 ||
                    callback.imageTask.fragment.publishType == 3 ||
                    callback.imageTask.fragment.publishType == 1) {
                prefix = StringCipher.decrypt("lszNgf3YhdHkkN3Qlevfie3m");
            }

            callback.imageTask.fragment.progressDialog5.setMessage(prefix + Math.min((int) (uploadedBytes * 1.0f / callback.imageTask.fragment.uploadedBytes * 100), 100)
                    + StringCipher.decrypt("VQ=="));
        }
    }
}
