package net.melteria.draw.activities;

import android.text.TextUtils;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;

class UserCenterActivity$CompressCallback$CompressResultRunnable implements Runnable {
    final UserCenterActivity$CompressCallback compressCallback;
    final String val$compressedPath;

    UserCenterActivity$CompressCallback$CompressResultRunnable(UserCenterActivity$CompressCallback userCenterActivity$CompressCallback, String str) {
        this.compressCallback = userCenterActivity$CompressCallback;
        this.val$compressedPath = str;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.val$compressedPath)) {
            this.compressCallback.results[0] = this.val$compressedPath;
            this.compressCallback.onSuccess.run();
            return;
        }
        ToastHelper.showToast(R.string.pic_compress_fail);
    }
}
