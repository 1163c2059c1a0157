package app.baidu.cloud;

import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class FileListFailureRunnable implements Runnable {
    final ListFilesCallback parent;

    FileListFailureRunnable(ListFilesCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastHelper.showToast(StringCipher.decrypt(""));
        parent.callback.onFinish();
        parent.callback.onStart();
    }
}
