package app.baidu.cloud;

import java.util.ArrayList;

import net.melteria.draw.model.baidu.CreateResponse;
import net.melteria.draw.utils.ToastHelper;

import app.log.Logger;

import app.cloud.FileListCallback;

import app.crypto.StringCipher;

class RetryPrecreateRunnable implements Runnable {
    final FileListResponseRunnable parent;

    RetryPrecreateRunnable(FileListResponseRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        FileUploader uploader = new FileUploader();
        uploader.setRemotePath(parent.parent.manager.accessToken);
        uploader.setFileName(StringCipher.decrypt(""));
        try {
            CreateResponse resp = uploader.create(1, 3, "");
            if (resp != null && resp.getErrno() == 0) {
                FileListCallback cb = parent.parent.callback;
                if (cb != null) {
                    cb.onPageLoaded(new ArrayList<>(), parent.parent.page);
                }
            } else if (resp == null) {
                Logger.log(StringCipher.decrypt(""),
                        StringCipher.decrypt(""));
            } else {
                Logger.log(StringCipher.decrypt(""),
                        StringCipher.decrypt("")
                                + resp.getErrno());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(StringCipher.decrypt(
                    ""));
        }
    }
}
