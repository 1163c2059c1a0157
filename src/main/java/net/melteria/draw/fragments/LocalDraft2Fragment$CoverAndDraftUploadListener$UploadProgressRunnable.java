/*
 * Applies one progress report on the UI thread. The byte count goes into the cover or the draft
 * length, chosen by the listener's isCover flag, and the shared upload info is then passed to the
 * fragment's updateUploadProgress.
 */
package net.melteria.draw.fragments;

class LocalDraft2Fragment$CoverAndDraftUploadListener$UploadProgressRunnable implements Runnable {
    final LocalDraft2Fragment$CoverAndDraftUploadListener listener;
    final long progress;

    LocalDraft2Fragment$CoverAndDraftUploadListener$UploadProgressRunnable(LocalDraft2Fragment$CoverAndDraftUploadListener listener, long progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (listener.uploadInfo.isCancelUpload()) {
            return;
        }
        // The value replaces the earlier one instead of being added, so repeated reports for one
        // object never count twice.
        if (listener.isCover) {
            listener.uploadInfo.setUploadCoverLength(progress);
        } else {
            listener.uploadInfo.setUploadDraftLength(progress);
        }
        listener.fragment.updateUploadProgress(listener.uploadInfo);
    }
}
