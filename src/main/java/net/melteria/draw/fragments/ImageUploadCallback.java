/*
 * Handles the result of asking for an upload destination for the resized image. On success it
 * notifies the optional success listener, then starts the real asynchronous upload of the local
 * file to the returned URL, with UploadProgressCallback watching it. Errors reach the fragment's
 * handler as message 101 unless the publish was cancelled.
 */
package net.melteria.draw.fragments;

import android.os.Message;
import android.text.TextUtils;

import net.melteria.draw.utils.Logger;

import app.crypto.StringCipher;

import app.state.OssUploader;

class ImageUploadCallback implements OssUploader.UploadListener {

     final PublishFragment fragment;
     final OssUploader.UploadSuccessListener successListener;
     final String localPath;
     final int bizType;
     final boolean retry;

    ImageUploadCallback(PublishFragment fragment, OssUploader.UploadSuccessListener successListener, String localPath, int bizType, boolean retry) {
        this.fragment = fragment;
        this.successListener = successListener;
        this.localPath = localPath;
        this.bizType = bizType;
        this.retry = retry;
    }

    @Override
    public void onUploaded(String url, int bizType) {
        Logger.logDebug(StringCipher.decrypt("HxIdKA4X"), StringCipher.decrypt("FwQaNAAECSUHBxUVHhUTQAsPIxQKDRESA01Q") + url);

        if (successListener != null) {
            successListener.onSuccess(url);
        }
        // Both the bizType from the uploader and the one stored at construction are passed on. A
        // started task is tracked at zero progress and kept in uploadTasks.
        OssUploader.UploadTask task = fragment.uploader.uploadAsync(localPath, url, bizType,
                this.bizType,
                new UploadProgressCallback(this));
        if (task != null) {
            fragment.uploadProgressMap.put(task.request.getUploadFilePath(), 0L);
            fragment.uploadTasks.add(task.task);
        }
    }

    @Override
    public void onError(String err) {
        // A cancelled publish posts no message, but publishing is cleared either way.
        if (!fragment.cancelled) {
            Message msg = new Message();
            msg.what = 101;
            if (!TextUtils.isEmpty(err)) {
                msg.obj = err;
            }
            fragment.handler.sendMessage(msg);
        }
        fragment.publishing = false;
    }
}
