/*
 * First stage of submitting a draft file. onUploaded takes the remote url and file id from the
 * server and starts the transfer of localPath with a DraftSubmitCallback, which then decides
 * between the preview upload and uploadDraftFile. Errors at this point hide the loading indicator
 * and show the upload-failed message, with no retry.
 */
package net.melteria.draw.utils;

import java.util.ArrayList;

import app.callback.SimpleActionListener;
import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;

class DraftSubmitTask implements OssUploader.UploadListener {

    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final JSModel.UploadV2Model previewModel;
    final ArrayList cloudFiles;
    final String thumbUrl;
    final String previewUrl;
    /**
     * width and height are not read here; DraftSubmitCallback passes them on to whichever next
     * step it picks.
     */
    final int width;
    final int height;
    final SimpleActionListener listener;

    DraftSubmitTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, JSModel.UploadV2Model previewModel, ArrayList cloudFiles, String thumbUrl, String previewUrl, int width, int height, SimpleActionListener listener) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.previewModel = previewModel;
        this.cloudFiles = cloudFiles;
        this.thumbUrl = thumbUrl;
        this.previewUrl = previewUrl;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public void onError(String error) {
        helper.dismissLoading();
        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + error));
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // model supplies the storage type for this transfer; previewModel is what the callback
        // tests to choose the next step.
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new DraftSubmitCallback(this, url));
    }
}
