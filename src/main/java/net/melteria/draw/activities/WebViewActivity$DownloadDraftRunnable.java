package net.melteria.draw.activities;

import net.melteria.draw.utils.FileHelper;

import app.database.ApiClient;

import app.resource.BrushArchive;

import app.api.FileDownloadApi;

import http.ProgressResponseBody;

import okhttp3.ResponseBody;

import retrofit2.Response;

class WebViewActivity$DownloadDraftRunnable implements Runnable {
    final WebViewActivity activity;
    final ProgressResponseBody.ProgressListener callback;
    final String url;
    final String path;
    final int mode;
    final BrushArchive.CopyrightInfo copyrightInfo;
    final int orderId;

    WebViewActivity$DownloadDraftRunnable(WebViewActivity activity, ProgressResponseBody.ProgressListener progressListener, String url, String path, int mode, BrushArchive.CopyrightInfo copyrightInfo, int orderId) {
        this.activity = activity;
        this.callback = progressListener;
        this.url = url;
        this.path = path;
        this.mode = mode;
        this.copyrightInfo = copyrightInfo;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        try {
            FileDownloadApi api = ApiClient.otherRetrofit(FileDownloadApi.class, ApiClient.buildClient(true, "", callback));
            this.activity.downloadCall = api.downloadFile(this.url);
            // Retrofit's execute() blocks until the response arrives, so run must be on a worker
            // thread. Any exception from the call or the write lands in the catch, which only
            // dismisses the loading dialog.
            Response<ResponseBody> response = this.activity.downloadCall.execute();
            // Cancelled before writing: return without writing the file or touching the dialog.
            if (this.activity.loadingCancelled) {
                return;
            }
            FileHelper.writeResponseBody(response.body(), this.path);
            // Cancelled while the file was being written: discard it.
            if (this.activity.loadingCancelled) {
                FileHelper.deleteFile(this.path);
            } else {
                this.activity.runOnUiThread(new WebViewActivity$DownloadDraftRunnable$ImportRunnable(this));
            }
        } catch (Exception e) {
            this.activity.runOnUiThread(new WebViewActivity$DownloadDraftRunnable$DismissLoadingTask(this));
        }
    }
}
