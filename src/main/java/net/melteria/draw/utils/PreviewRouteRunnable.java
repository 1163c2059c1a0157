/*
 * Chooses the next upload step after a draft image is stored: uploadImageWithPreview when the
 * preview model has its own preview model, otherwise uploadOriginalImage. Both calls receive the
 * new file url and the task's flags.
 */
package net.melteria.draw.utils;

class PreviewRouteRunnable implements Runnable {

    final DraftPreviewCallback callback;

    PreviewRouteRunnable(DraftPreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.task.previewModel.getPreviewModel() != null) {
            callback.task.helper.uploadImageWithPreview(callback.task.previewModel, callback.task.cloudFiles, callback.task.thumbUrl, callback.fileUrl, callback.task.flagOne, callback.task.flagTwo);
        } else {
            // Without a nested preview model, an empty string is passed in the position that
            // DraftCompletionRunnable fills with the file url.
            callback.task.helper.uploadOriginalImage(callback.task.previewModel, callback.task.cloudFiles, callback.task.thumbUrl, callback.fileUrl, "", callback.task.flagOne, callback.task.flagTwo);
        }
    }
}
