package net.melteria.draw.utils;

import java.util.ArrayList;

import app.callback.SimpleActionListener;
import app.state.OssUploader;
import net.melteria.draw.model.JSModel;

/**
 * First stage of a cover upload: onUploaded supplies the remote url and file id, and the file
 * transfer itself is then started with a CoverUploadCallback.
 */
class CoverUploadTask implements OssUploader.UploadListener {

    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final int coverWidth;
    final int coverHeight;
    final String thumbImageUrl;
    final String previewImageUrl;
    final ArrayList cloudFiles;

    CoverUploadTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, int coverWidth, int coverHeight, String thumbImageUrl, String previewImageUrl, ArrayList cloudFiles, SimpleActionListener listener) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.thumbImageUrl = thumbImageUrl;
        this.previewImageUrl = previewImageUrl;
        this.cloudFiles = cloudFiles;
        this.listener = listener;
    }

    final SimpleActionListener listener;

    @Override
    public void onError(String error) {
        // A failed step does not stop the batch; the draft queue simply moves on to its next entry
        // without recording this file.
        helper.uploadDrafts(model, cloudFiles, listener);
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // The url is passed to the callback so the finished CloudFileModel can carry it once the
        // transfer succeeds.
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new CoverUploadCallback(this, url));
    }
}
