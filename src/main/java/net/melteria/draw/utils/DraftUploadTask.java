/*
 * First stage for a draft image. Once the server supplies a remote url and file id, onUploaded
 * starts the transfer of localPath with a DraftPreviewCallback, and PreviewRouteRunnable then
 * continues on the UI thread. A failure hides the loading indicator and shows the upload-failed
 * message, ending the chain.
 */
package net.melteria.draw.utils;

import java.util.ArrayList;

import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;

class DraftUploadTask implements OssUploader.UploadListener {

    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final JSModel.UploadV2Model previewModel;
    final ArrayList cloudFiles;
    final String thumbUrl;
    /**
     * flagOne and flagTwo are carried unchanged into uploadImageWithPreview or
     * uploadOriginalImage.
     */
    final boolean flagOne;
    final boolean flagTwo;

    DraftUploadTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, JSModel.UploadV2Model previewModel, ArrayList cloudFiles, String thumbUrl, boolean flagOne, boolean flagTwo) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.previewModel = previewModel;
        this.cloudFiles = cloudFiles;
        this.thumbUrl = thumbUrl;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public void onError(String error) {
        helper.dismissLoading();
        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + error));
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // Only the url is forwarded to the callback; fileId is used solely for this transfer.
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new DraftPreviewCallback(this, url));
    }
}
