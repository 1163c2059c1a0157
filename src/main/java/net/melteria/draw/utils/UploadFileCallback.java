/*
 * Handles the server reply to registering an uploaded file for a FileUploadTask. On status 1 a
 * CloudFileModel is built from task and manager state and added to the selected files; otherwise a
 * non-empty server message is logged. The manager then moves on by uploadKind: 1 runs the next
 * upload on the UI, 2 the next image, and any other value the next draft. A pending cancel is then
 * cleared and reported together with the files gathered so far.
 */
package net.melteria.draw.utils;

import android.text.TextUtils;

import java.util.Date;

import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.cloud.UploadFileResult;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

class UploadFileCallback implements ApiCallback<UploadFileResult> {
    final FileUploadTask task;
    final String name;

    UploadFileCallback(FileUploadTask task, String name) {
        this.task = task;
        this.name = name;
    }

    @Override
    public void onFailure(ApiCall<UploadFileResult> call, Throwable t) {
        task.manager.cancelable = false;
        // Temp files are cleared before the next item is requested, on failure as on success.
        task.manager.clearTempFiles();
        task.manager.appendLog(t.getMessage(), true);
        if (task.uploadKind == 1) {
            task.manager.runUploadNextOnUi();
        } else if (task.uploadKind == 2) {
            task.manager.uploadNextImage();
        } else {
            task.manager.uploadNextDraft();
        }
    }

    @Override
    public void onResponse(ApiCall<UploadFileResult> call, Response<UploadFileResult> response) {
        task.manager.cancelable = false;
        task.manager.clearTempFiles();
        UploadFileResult result = response.body();
        if (result != null && result.getStatus() == 1) {
            task.manager.successCount++;
            CloudFileModel fileModel = new CloudFileModel();
            fileModel.setFileUrl(task.fileUrl);
            fileModel.setFileSize(task.fileSize);
            fileModel.setFileName(name);
            fileModel.setFileId(0);
            fileModel.setFolderId(task.manager.uploadType);
            fileModel.setCoverUrl(task.coverUrl);
            fileModel.setMd5(task.md5);
            fileModel.setCoverWidth(task.coverWidth);
            fileModel.setCoverHeight(task.coverHeight);
            fileModel.setExtParam(task.extParam);
            // Source is 1 here, where CreateFolderCallback sets 2.
            fileModel.setSource(1);
            fileModel.setCreateTime(task.manager.dateFormat.format(new Date()));

            // Server data sets the id and overrides the file URL and cover URL. If a getter or
            // setter throws, the values set before it stay and the rest keep the task's values.
            if (response.body() != null && response.body().getData() != null) {
                UploadFileResult.UploadFileModel uploadFileModel = response.body().getData();
                try {
                    fileModel.setId(uploadFileModel.getId());
                    fileModel.setFileUrl(uploadFileModel.getFileUrl());
                    fileModel.setCoverUrl(uploadFileModel.getCoverUrl());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            task.manager.selectedFiles.add(fileModel);
        } else if (result != null && result.getStatus() != 1 && !TextUtils.isEmpty(result.getMsg())) {
            task.manager.appendLog(result.getMsg(), true);
        }

        // Requested before the cancel check below, so a cancel reports the list after the next
        // step has been asked for.
        if (task.uploadKind == 1) {
            task.manager.runUploadNextOnUi();
        } else if (task.uploadKind == 2) {
            task.manager.uploadNextImage();
        } else {
            task.manager.uploadNextDraft();
        }

        if (task.manager.cancelled) {
            task.manager.cancelled = false;
            if (task.manager.uploadListener != null) {
                task.manager.uploadListener.onCloudFileList(task.manager.category, task.manager.uploadType, task.manager.selectedFiles);
            }
        }
    }
}
