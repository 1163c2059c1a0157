package app.baidu.cloud;

import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;

import net.melteria.draw.model.baidu.SdkCloudFileInfo;
import net.melteria.draw.utils.JsonUtils;

import app.log.Logger;

import app.cloud.FileListCallback;

import app.crypto.StringCipher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class ListFilesCallback implements Callback {
    final BaiduCloudManager manager;
    final Activity activity;
    final FileListCallback callback;
    final int page;
    final int pageSize;

    ListFilesCallback(BaiduCloudManager manager, Activity activity,
                      FileListCallback callback, int page, int pageSize) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (manager.isActivityAlive(activity)) {
            if (callback != null) {
                activity.runOnUiThread(new FileListFailureRunnable(this));
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (callback == null) return;
        final SdkCloudFileInfo info;
        if (body == null) {
            info = null;
        } else {
            String content = body.string();
            Logger.log(StringCipher.decrypt(""),
                    StringCipher.decrypt("") + content);
            if (TextUtils.isEmpty(content)) {
                info = null;
            } else {
                info = JsonUtils.parseObject(SdkCloudFileInfo.class, content);
            }
        }
        if (manager.isActivityAlive(activity)) {
            activity.runOnUiThread(new FileListResponseRunnable(this, info));
        }
    }
}
