package net.melteria.draw.activities;

import net.melteria.draw.utils.ImageUtils;

class UserCenterActivity$CompressCallback implements ImageUtils.ImageCompressCallback {
    final UserCenterActivity activity;
    final Runnable onSuccess;
    final String[] results;

    UserCenterActivity$CompressCallback(UserCenterActivity userCenterActivity, String[] results, Runnable runnable) {
        this.activity = userCenterActivity;
        this.results = results;
        this.onSuccess = runnable;
    }

    @Override
    public void onCompressStart() {
    }

    @Override
    public void onCompressProgress(int current, int total) {
    }

    @Override
    public void onCompressFinish(String path) {
        this.activity.runOnUiThread(new UserCenterActivity$CompressCallback$CompressResultRunnable(this, path));
    }
}
