package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;

class DownloadCompleteRunnable implements Runnable {
    final DownloadCallback callback;
    final String path;

    DownloadCompleteRunnable(DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }
    @Override
    public void run() {
        this.callback.activity.pendingPaths.add(this.path);
        if (this.callback.activity.pendingPaths.size() < this.callback.files.size()) {
            this.callback.activity.uploadNextFile(this.callback.files, this.callback.totalSize);
            return;
        }

        this.callback.activity.dismissDownloadDialog();
        new CommonDialog.Builder(this.callback.activity.mActivity)
                .setTitle(R.string.baidu_downloaded_complete)
                .setMessage(R.string.baidu_clouddesk_replace_files_tips)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCancelButton(R.string.cancel, new CancelClickListener(this))
                .setSureButton(R.string.sure, new ConfirmClickListener(this))
                .create()
                .show();
    }
}
