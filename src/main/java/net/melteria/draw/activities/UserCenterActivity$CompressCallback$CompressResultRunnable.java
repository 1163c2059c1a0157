package net.melteria.draw.activities;

import android.text.TextUtils;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;

class UserCenterActivity$CompressCallback$CompressResultRunnable implements Runnable {
    final UserCenterActivity$CompressCallback compressCallback;
    final String compressedPath;

    UserCenterActivity$CompressCallback$CompressResultRunnable(UserCenterActivity$CompressCallback userCenterActivity$CompressCallback, String compressedPath) {
        this.compressCallback = userCenterActivity$CompressCallback;
        this.compressedPath = compressedPath;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.compressedPath)) {
            this.compressCallback.results[0] = this.compressedPath;
            this.compressCallback.onSuccess.run();
            return;
        }
        ToastHelper.showToast(R.string.pic_compress_fail);
    }
}
