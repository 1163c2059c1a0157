package app.baidu.cloud;

import android.os.Looper;

import java.util.ArrayList;

import net.melteria.draw.model.baidu.SdkCloudFileInfo;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class FileListResponseRunnable implements Runnable {
    final ListFilesCallback parent;
    final SdkCloudFileInfo info;

    FileListResponseRunnable(ListFilesCallback parent, SdkCloudFileInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        parent.callback.onFinish();
        if (info == null || info.getErrno() != 0) {
            if (info == null) {
                ToastHelper.showToast(StringCipher.decrypt(""));
            } else if (info.getErrno() == -7) {
                ToastHelper.showToast(StringCipher.decrypt(""));
            } else if (info.getErrno() == -9) {
                Runnable runnable = new RetryPrecreateRunnable(this);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    BackgroundExecutor.instance.execute(runnable);
                } else {
                    runnable.run();
                }
            } else {
                ToastHelper.showToast(StringCipher.decrypt(""));
            }
            parent.callback.onStart();
        } else {
            ArrayList<SdkCloudFileInfo.FileItem> items = info.getList();
            if (items != null) {
                parent.callback.onPageLoaded(items, parent.page);
            }
            if (items == null || items.size() < parent.pageSize) {
                parent.callback.onStart();
            }
        }
    }
}
