/*
 * Has two roles, chosen by constructor. Built from an UploadHelper, it acts as an upload listener:
 * after the server supplies a url it marks progress, stops if the user cancelled, and otherwise
 * starts the transfer with a FileUploadCallback, which carries on the brush queue. Built from a
 * CloudUploadManager, it runs as a Runnable that picks a display name and sends one server
 * request. The manager's mode picks the API call and the reply handler.
 */
package net.melteria.draw.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import app.api.CloudApi;
import app.database.ApiClient;
import app.state.AppState;
import app.state.OssUploader;
import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;

/**
 * First stage of a brush file upload; both failure paths continue the brush queue with
 * uploadBrushes (built from an UploadHelper).
 * 文件上传任务: run as a Runnable (built from a CloudUploadManager) it registers the uploaded file,
 * or creates its folder, on the server.
 */
class FileUploadTask implements OssUploader.UploadListener, Runnable {
    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final ArrayList cloudFiles;

    /**
     * These fields are filled only by the manager constructor and read by run(); the helper
     * constructor leaves them null or zero.
     */
    final String md5;
    final long fileSize;
    final String coverUrl;
    final int coverWidth;
    final int coverHeight;
    final String extParam;
    final int uploadKind;
    final String fileUrl;
    final String title;
    final CloudUploadManager manager;

    /**
     * Helper constructor: only the listener methods use these four fields.
     */
    FileUploadTask(UploadHelper helper, String localPath, JSModel.UploadV2Model model, ArrayList cloudFiles) {
        this.helper = helper;
        this.localPath = localPath;
        this.model = model;
        this.cloudFiles = cloudFiles;
        this.manager = null;
        this.title = null;
        this.uploadKind = 0;
        this.md5 = null;
        this.fileSize = 0;
        this.fileUrl = null;
        this.coverUrl = null;
        this.coverWidth = 0;
        this.coverHeight = 0;
        this.extParam = null;
    }

    /**
     * Manager constructor: only run() uses these values, together with the manager's category,
     * mode and uploadType.
     */
    FileUploadTask(CloudUploadManager manager, String title, int uploadKind, String md5, long fileSize, String fileUrl, String coverUrl, int coverWidth, int coverHeight, String extParam) {
        this.manager = manager;
        this.title = title;
        this.uploadKind = uploadKind;
        this.md5 = md5;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
        this.coverUrl = coverUrl;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.extParam = extParam;
        this.helper = null;
        this.localPath = null;
        this.model = null;
        this.cloudFiles = null;
    }

    @Override
    public void onError(String error) {
        // Getting the url failed; this file is skipped and the brush queue continues with the same
        // model and list.
        helper.uploadBrushes(model, cloudFiles);
    }

    @Override
    public void onUploaded(String url, int fileId) {
        // Progress is set to 8 percent once the url arrives, before any bytes are sent.
        helper.updateProgress(helper.currentIndex - 1, 8);
        // Cancellation is checked only here, between getting the url and starting the transfer.
        // finishRunnable runs before the cancelled toast, and the queue is not continued.
        if (helper.cancelled) {
            helper.finishRunnable.run();
            ToastHelper.showMessageRes(R.string.cancelled);
            return;
        }
        // The remote url becomes the callback's fileUrl and is stored with the brush record once
        // the transfer finishes.
        helper.ossUploader.uploadAsync(localPath, url, fileId, model.getOssType(), new FileUploadCallback(this, url));
    }

    @Override
    public void run() {
        String name;
        // A non-empty title always wins; otherwise category picks a default name, e.g. an empty
        // title with category 2 yields the img_file string, and any category other than 1 or 2
        // falls to draft_file.
        if (!TextUtils.isEmpty(title)) {
            name = title;
        } else if (manager.category == 1) {
            name = ResourceHelper.getString(R.string.brush_file);
        } else if (manager.category == 2) {
            name = ResourceHelper.getString(R.string.img_file);
        } else {
            name = ResourceHelper.getString(R.string.draft_file);
        }
        // In mode 2 the file is registered with uploadFile and manager.uploadType, and
        // UploadFileCallback handles the reply; any other mode calls uploadProduct with 0 in that
        // position, and the reply goes to CreateFolderCallback.
        if (manager.mode == 2) {
            // cancelable is set before the request is queued, in both branches.
            manager.cancelable = true;
            ApiClient.getInstance().create(CloudApi.class)
                    .uploadFile(AppState.currentUser.getId(), uploadKind, manager.uploadType, md5, name, fileSize, fileUrl, coverUrl, coverWidth, coverHeight, extParam)
                    .enqueue(new UploadFileCallback(this, name));
        } else {
            manager.cancelable = true;
            ApiClient.getInstance().create(CloudApi.class)
                    .uploadProduct(AppState.currentUser.getId(), uploadKind, 0, md5, name, fileSize, fileUrl, coverUrl, coverWidth, coverHeight, extParam)
                    .enqueue(new CreateFolderCallback(this, name));
        }
    }
}
