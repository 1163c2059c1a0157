/*
 * Runs on the UI thread with the sent byte count from one progress event, storing it as the cover
 * or draft length by isCover and refreshing the shared progress display, unless the upload was
 * cancelled.
 */
package net.melteria.draw.fragments;

class LocalDraftFragment$OssUploadListener$ProgressUpdateRunnable implements Runnable {
    final LocalDraftFragment$OssUploadListener outer;
    final long uploadedBytes;

    LocalDraftFragment$OssUploadListener$ProgressUpdateRunnable(LocalDraftFragment$OssUploadListener outer, long bytes) {
        this.outer = outer;
        this.uploadedBytes = bytes;
    }

    @Override
    public void run() {
        if (!outer.info.isCancelUpload()) {
            if (outer.isCover) {
                outer.info.setUploadCoverLength(uploadedBytes);
            } else {
                outer.info.setUploadDraftLength(uploadedBytes);
            }
            outer.outer.updateUploadProgress(outer.info);
        }
    }
}
