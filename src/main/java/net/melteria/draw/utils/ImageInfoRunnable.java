/*
 * Runs on the UI thread after a batch image is stored. It builds an image entry from the returned
 * url, the task's size and its thumbnail and preview urls, adds it to the helper's uploadedImages,
 * and calls uploadImages to continue the batch.
 */
package net.melteria.draw.utils;

import net.melteria.draw.model.JSModel;

class ImageInfoRunnable implements Runnable {

    final ImageUploadCallback callback;
    final String fileUrl;

    ImageInfoRunnable(ImageUploadCallback callback, String fileUrl) {
        this.callback = callback;
        this.fileUrl = fileUrl;
    }

    @Override
    public void run() {
        JSModel.UploadImgModel im = new JSModel.UploadImgModel();
        // fileUrl is the string returned by the transfer's onSuccess, not the url that onUploaded
        // received.
        im.setUrl(fileUrl);
        // imageSize is read as width at index 0 and height at index 1, so it must hold at least
        // two entries.
        im.setImgWidth(callback.task.imageSize[0]);
        im.setImgHeight(callback.task.imageSize[1]);
        im.setThumbImageUrl(callback.task.thumbUrl);
        im.setPreviewImageUrl(callback.task.previewUrl);
        callback.task.helper.uploadedImages.add(im);
        callback.task.helper.uploadImages(callback.task.images, callback.task.model, callback.task.flag);
    }
}
