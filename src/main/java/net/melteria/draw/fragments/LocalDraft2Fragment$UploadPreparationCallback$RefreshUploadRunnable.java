/*
 * Passes the freshly reset upload info to the fragment's updateUploadProgress. It is posted to the
 * UI thread once the total length is set, just before the uploads are started.
 */
package net.melteria.draw.fragments;

class LocalDraft2Fragment$UploadPreparationCallback$RefreshUploadRunnable implements Runnable {
    final LocalDraft2Fragment$UploadPreparationCallback callback;

    LocalDraft2Fragment$UploadPreparationCallback$RefreshUploadRunnable(LocalDraft2Fragment$UploadPreparationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.updateUploadProgress(callback.uploadInfo);
    }
}
