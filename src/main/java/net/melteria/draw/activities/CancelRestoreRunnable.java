package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.ResourceHelper;

class CancelRestoreRunnable implements Runnable {
    final RestoreCallback callback;

    CancelRestoreRunnable(RestoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback.activity.dialogTitleText != null) {
            this.callback.activity.dialogTitleText.setText(ResourceHelper.getString(R.string.baidu_clouddesk_cancel_ing));
        }
        BackgroundExecutor.instance.execute(new DeleteFileRunnable(this));
    }
}
