/*
 * Handles the result of one image upload started by ImportImagesTask. All callbacks of a batch
 * share one works list, which starts out holding the album's existing entries. A success appends
 * an entry for the uploaded URL, with id 0 and type 2. A failure closes the progress dialog, shows
 * the given string as an error and adds nothing.
 */
package net.melteria.draw.album.view;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.List;

import net.melteria.draw.common.AlbumUploader;
import net.melteria.draw.net.bean.AlbumWork;
import net.melteria.draw.utils.ToastHelper;

final class ImportCallback implements AlbumUploader.UploadListener {
    final ImportImagesTask task;
    final List list;
    final int width;
    final int height;
    final int total;

    ImportCallback(ImportImagesTask task, List list, int width, int height, int total) {
        this.task = task;
        this.list = list;
        this.width = width;
        this.height = height;
        this.total = total;
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {}

    @Override
    public void onFailure(String cloudUrl) {
        task.activity.dismissProgressDialog();
        ToastHelper.show(cloudUrl, ToastHelper.ToastType.ERROR);
    }

    @Override
    public void onSuccess(String cloudUrl) {
        list.add(new AlbumWork(0, cloudUrl, width, height,
                2));
        // Example: with 4 existing works and 3 picked paths, total is 4; the third success makes
        // the size 7, and 7 - 4 = 3 triggers the save.
        int currentSize = list.size();
        // Save once every picked image has been uploaded
        if (currentSize - total >= task.paths.size()) {
            task.activity.dismissProgressDialog();
            task.activity.runOnUiThread(new SaveAfterImportRunnable(this));
        }
    }
}
