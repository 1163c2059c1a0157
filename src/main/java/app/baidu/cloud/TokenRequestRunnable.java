package app.baidu.cloud;

import android.app.Activity;

import app.cloud.EmptyCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

class TokenRequestRunnable implements Runnable {
    final BaiduCloudManager manager;
    final Request request;
    final Activity activity;
    final EmptyCallback callback;

    TokenRequestRunnable(BaiduCloudManager manager, Request request,
                          Activity activity, EmptyCallback callback) {
        this.manager = manager;
        this.request = request;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new TokenCallback(this));
    }
}
