/*
 * First stage before uploadDraftFile is called. onUploaded receives the remote url and file id and
 * starts the transfer of localPath with a DraftFinishCallback, which then calls uploadDraftFile
 * with this task's state. Errors hide the loading indicator and show the upload-failed message
 * with the error text, and nothing more is started.
 */
package net.melteria.draw.utils;

import java.util.ArrayList;

import app.callback.SimpleActionListener;
import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;

class DraftFinishTask implements OssUploader.UploadListener {

    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final JSModel.UploadV2Model previewModel;
    final ArrayList cloudFiles;
    final String thumbUrl;
    final int width;
    final int height;
    final String previewUrl;
    /**
     * Not used here; handed unchanged to uploadDraftFile by DraftFinishCallback.
     */
    final SimpleActionListener listener;

    DraftFinishTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, JSModel.UploadV2Model previewModel, ArrayList cloudFiles, String thumbUrl, int width, int height, String previewUrl, SimpleActionListener listener) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.previewModel = previewModel;
        this.cloudFiles = cloudFiles;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
        this.previewUrl = previewUrl;
        this.listener = listener;
    }

    @Override
    public void onError(String error) {
        helper.dismissLoading();
        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + error));
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // The url from this stage becomes the callback's fileUrl, and it reaches uploadDraftFile
        // as the file's own url after previewUrl.
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new DraftFinishCallback(this, url));
    }
}
