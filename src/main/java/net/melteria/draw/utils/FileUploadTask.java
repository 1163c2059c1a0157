package net.melteria.draw.utils;

import java.util.ArrayList;

import app.state.OssUploader;
import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;

/**
 * First stage of a brush file upload; both failure paths continue the brush queue with
 * uploadBrushes.
 */
class FileUploadTask implements OssUploader.UploadListener {

    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final ArrayList cloudFiles;

    FileUploadTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, ArrayList cloudFiles) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.cloudFiles = cloudFiles;
    }

    @Override
    public void onError(String error) {
        helper.uploadBrushes(model, cloudFiles);
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // A fixed 8 percent marks that the remote url was obtained before any bytes are sent.
        helper.updateProgress(helper.currentIndex - 1, 8);
        // Cancellation is checked only here, between the two stages; once the transfer starts it
        // runs to completion.
        if (helper.cancelled) {
            helper.finishRunnable.run();
            ToastHelper.showMessageRes(R.string.cancelled);
            return;
        }
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new FileUploadCallback(this, url));
    }
}
