package net.melteria.draw.utils;

import android.text.TextUtils;

import net.melteria.draw.R;

import app.database.ApiClient;
import app.api.CloudApi;
import common.AppState;

/**
 * 文件上传任务
 */
class FileUploadTask implements Runnable {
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

    FileUploadTask(CloudUploadManager manager, String title, int uploadKind, String md5, long fileSize, String fileUrl, String coverUrl, int coverWidth, int coverHeight, String extParam) {
        this.manager = manager;
        this. title = title;
        this.uploadKind = uploadKind;
        this.md5 = md5;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
        this.coverUrl = coverUrl;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.extParam = extParam;
    }

    @Override
    public void run() {
        String name;
        // A non-empty title wins. Otherwise a default name is chosen by category: 1 is brush, 2 is
        // image, and anything else is draft.
        if (!TextUtils.isEmpty(title)) {
            name = title;
        } else if (manager.category == 1) {
            name = ResourceHelper.getString(R.string.brush_file);
        } else if (manager.category == 2) {
            name = ResourceHelper.getString(R.string.img_file);
        } else {
            name = ResourceHelper.getString(R.string.draft_file);
        }
        // Mode 2 registers a file under the current uploadType. Every other mode creates a folder
        // under parent 0.
        if (manager.mode == 2) {
            // cancelable stays true until the matching callback sets it back to false.
            manager.cancelable = true;
            ApiClient.getInstance().create(CloudApi.class)
                    .uploadFile(AppState.currentUser.getId(), uploadKind, manager.uploadType, md5, name, fileSize, fileUrl, coverUrl, coverWidth, coverHeight, extParam)
                    .enqueue(new UploadFileCallback(this, name));
        } else {
            manager.cancelable = true;
            ApiClient.getInstance().create(CloudApi.class)
                    .createFolder(AppState.currentUser.getId(), uploadKind, 0, md5, name, fileSize, fileUrl, coverUrl, coverWidth, coverHeight, extParam)
                    .enqueue(new CreateFolderCallback(this, name));
        }
    }
}
