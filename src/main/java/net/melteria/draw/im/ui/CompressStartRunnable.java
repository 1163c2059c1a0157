/*
 * Shows the activity's loading dialog with the compressing message when compression starts;
 * CompressDoneRunnable closes it.
 */
package net.melteria.draw.im.ui;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;

class CompressStartRunnable implements Runnable {

    final CompressCallback callback;

    CompressStartRunnable(CompressCallback compressCallback) {
        this.callback = compressCallback;
    }

    @Override
    public void run() {
        callback.owner.activity.showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.pic_compressing));
    }
}
