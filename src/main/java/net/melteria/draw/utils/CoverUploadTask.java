package net.melteria.draw.utils;

import java.util.ArrayList;

import app.callback.SimpleActionListener;
import app.state.OssUploader;
import net.melteria.draw.model.JSModel;

/**
 * First stage of a cover upload: onUploaded supplies the remote url and file id, and the file
 * transfer itself is then started with a CoverUploadCallback (built from an UploadHelper).
 * Run as a Runnable (built from a CloudUploadManager, for a brush's icon) it starts a cover upload for one file;
 * nothing happens if the manager is no longer active.
 */
class CoverUploadTask implements OssUploader.UploadListener, Runnable {
    final UploadHelper helper;
    final String localPath;
    final JSModel.UploadV2Model model;
    final int coverWidth;
    final int coverHeight;
    final String thumbImageUrl;
    final String previewImageUrl;
    final ArrayList cloudFiles;
    final SimpleActionListener listener;

    final CloudUploadManager manager;
    final String filePath;
    final String fileName;
    final long fileSize;
    final int width;
    final int height;
    final String extension;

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
        this.manager = null;
        this.filePath = null;
        this.fileName = null;
        this.fileSize = 0;
        this.width = 0;
        this.height = 0;
        this.extension = null;
    }

    CoverUploadTask(CloudUploadManager manager, String filePath, String fileName, long fileSize, int width, int height,
            String extension) {
        this.manager = manager;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
        this.extension = extension;
        this.helper = null;
        this.localPath = null;
        this.model = null;
        this.coverWidth = 0;
        this.coverHeight = 0;
        this.thumbImageUrl = null;
        this.previewImageUrl = null;
        this.cloudFiles = null;
        this.listener = null;
    }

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

    @Override
    public void run() {
        // Returning here leaves the temporary file in place and does not advance the queue.
        if (!manager.active) return;
        JSModel.UploadV2Model coverModel = manager.uploadModel.getCoverModel();
        // The cover model is read at run time, so it reflects the manager's state then, not at
        // construction.
        manager.ossClient.uploadV2(coverModel, "", false, new CoverModelUploadHandler(this, coverModel));
    }
}
