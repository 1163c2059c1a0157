/*
 * Handles the server reply to a create-folder request for one FileUploadTask. On status 1 it
 * counts a success and adds a CloudFileModel, built from task and manager state, to the manager's
 * selected files; otherwise a non-empty server message is logged. On every outcome, network
 * failure included, the manager moves on by uploadKind: 1 runs the next upload on the UI, 2 the
 * next image, and any other value the next draft.
 */
package net.melteria.draw.utils;

import android.text.TextUtils;

import java.util.Date;

import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.result.cloud.CreateFolderResult;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

class CreateFolderCallback implements ApiCallback<CreateFolderResult> {

    final FileUploadTask task;
    final String name;

    CreateFolderCallback(FileUploadTask task, String name) {
        this.task = task;
        this.name = name;
    }

    @Override
    public void onFailure(ApiCall<CreateFolderResult> call, Throwable t) {
        // Reset first on both failure and response, before the next item is requested.
        task.manager.cancelable = false;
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
    public void onResponse(ApiCall<CreateFolderResult> call, Response<CreateFolderResult> response) {
        task.manager.cancelable = false;
        CreateFolderResult result = response.body();
        if (result != null && result.getStatus() == 1) {
            task.manager.successCount++;
            CloudFileModel folderModel = new CloudFileModel();
            folderModel.setFileUrl(task.fileUrl);
            folderModel.setFileSize(task.fileSize);
            folderModel.setFileName(name);
            folderModel.setFileId(0);
            folderModel.setFolderId(task.manager.uploadType);
            folderModel.setCoverUrl(task.coverUrl);
            folderModel.setMd5(task.md5);
            folderModel.setCoverWidth(task.coverWidth);
            folderModel.setCoverHeight(task.coverHeight);
            folderModel.setExtParam(task.extParam);
            // Source is 2 here, where UploadFileCallback sets 1.
            folderModel.setSource(2);
            folderModel.setCreateTime(task.manager.dateFormat.format(new Date()));
            // Product id depends on category: 1 uses the brush id, 3 uses the draft folder name,
            // and any other category leaves it unset.
            if (task.manager.category == 1) {
                folderModel.setProductId(task.manager.brushId);
            } else if (task.manager.category == 3) {
                folderModel.setProductId(task.manager.draftFolderName);
            }

            // The id comes from the response data and replaces the 0 set above; body() returns the
            // same object as result, so it is non-null in this branch.
            folderModel.setFileId(response.body() != null ? response.body().getData() : 0);
            task.manager.selectedFiles.add(folderModel);
        } else if (result != null && result.getStatus() != 1 && !TextUtils.isEmpty(result.getMsg())) {
            task.manager.appendLog(result.getMsg(), true);
        }

        if (task.uploadKind == 1) {
            task.manager.runUploadNextOnUi();
        } else if (task.uploadKind == 2) {
            task.manager.uploadNextImage();
        } else {
            task.manager.uploadNextDraft();
        }

        // Checked after the next item is requested: a pending cancel clears the flag and, if a
        // listener is set, reports the files gathered so far.
        if (task.manager.cancelled) {
            task.manager.cancelled = false;
            if (task.manager.uploadListener != null) {
                task.manager.uploadListener.onCloudFileList(task.manager.category, task.manager.uploadType, task.manager.selectedFiles);
            }
        }
    }
}
