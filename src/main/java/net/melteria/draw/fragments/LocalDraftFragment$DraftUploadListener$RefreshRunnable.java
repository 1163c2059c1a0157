/*
 * Posted to the UI thread after the total byte length is set, so the progress display is refreshed
 * with the reset counters.
 */
package net.melteria.draw.fragments;

class LocalDraftFragment$DraftUploadListener$RefreshRunnable implements Runnable {
    final LocalDraftFragment$DraftUploadListener outer;

    LocalDraftFragment$DraftUploadListener$RefreshRunnable(LocalDraftFragment$DraftUploadListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.updateUploadProgress(outer.info);
    }
}
