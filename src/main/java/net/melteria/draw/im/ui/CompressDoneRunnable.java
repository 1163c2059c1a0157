/*
 * Runs on the UI thread after compression. It closes the loading dialog, then either stores the
 * path and starts the send, or, for a null or empty path, shows a failure toast and sends nothing.
 */
package net.melteria.draw.im.ui;

import android.text.TextUtils;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;

class CompressDoneRunnable implements Runnable {

    final CompressCallback callback;
    final String compressedPath;

    CompressDoneRunnable(CompressCallback compressCallback, String s) {
        this.callback = compressCallback;
        this.compressedPath = s;
    }

    @Override
    public void run() {
        callback.owner.activity.dismissBaseLoadingDialog();
        if (!TextUtils.isEmpty(this.compressedPath)) {
            // Must be written before afterCompress runs, since SendAfterCompress builds the
            // message from paths[0].
            callback.paths[0] = compressedPath;
            callback.afterCompress.run();
        } else {
            ToastHelper.showResource(R.string.pic_compress_fail);
        }
    }
}
