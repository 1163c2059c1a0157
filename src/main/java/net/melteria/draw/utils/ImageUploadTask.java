/*
 * First stage for one image in a batch. onUploaded receives the remote url and file id and starts
 * the transfer of localPath with an ImageUploadCallback, which records the result and continues
 * the batch.
 */
package net.melteria.draw.utils;

import java.util.ArrayList;

import app.state.OssUploader;
import net.melteria.draw.model.JSModel;

class ImageUploadTask implements OssUploader.UploadListener {

    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final int[] imageSize;
    final String thumbUrl;
    final String previewUrl;
    final ArrayList images;
    /**
     * Not read here; passed back unchanged each time uploadImages is called to continue the batch.
     */
    final boolean flag;

    ImageUploadTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, int[] imageSize, String thumbUrl, String previewUrl, ArrayList images, boolean flag) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.imageSize = imageSize;
        this.thumbUrl = thumbUrl;
        this.previewUrl = previewUrl;
        this.images = images;
        this.flag = flag;
    }

    @Override
    public void onError(String error) {
        // A failure skips this image without recording it and moves straight to the next one in
        // the batch.
        helper.uploadImages(images, model, flag);
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // The url is not forwarded; the callback stores the string returned by the transfer.
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new ImageUploadCallback(this));
    }
}
