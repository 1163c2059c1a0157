/*
 * First stage of the completion step for a draft file. Once the server supplies a remote url and a
 * file id, onUploaded starts the actual transfer of localPath and hands the url on through a
 * DraftCompletionCallback. A failure at this point hides the loading indicator, shows the
 * upload-failed message with the error appended, and ends the chain.
 */
package net.melteria.draw.utils;

import java.util.ArrayList;

import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;

class DraftCompletionTask implements OssUploader.UploadListener {

    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final JSModel.UploadV2Model previewModel;
    final ArrayList cloudFiles;
    final String thumbUrl;
    final String previewUrl;
    /**
     * flagOne and flagTwo are not read here; they are passed unchanged to uploadOriginalImage by
     * DraftCompletionRunnable.
     */
    final boolean flagOne;
    final boolean flagTwo;

    DraftCompletionTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, JSModel.UploadV2Model previewModel, ArrayList cloudFiles, String thumbUrl, String previewUrl, boolean flagOne, boolean flagTwo) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.previewModel = previewModel;
        this.cloudFiles = cloudFiles;
        this.thumbUrl = thumbUrl;
        this.previewUrl = previewUrl;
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
        // The storage type comes from model; previewModel, the urls and the flags are only carried
        // along for the step after the transfer.
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new DraftCompletionCallback(this, url));
    }
}
