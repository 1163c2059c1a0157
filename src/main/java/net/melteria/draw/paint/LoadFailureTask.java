/*
 * Handles a failed draw-info load on the view's event queue: it records the failure, shows the
 * load-failed toast and closes the activity.
 */
package net.melteria.draw.paint;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

class LoadFailureTask implements Runnable {
    final DrawInfoLoadListener listener;

    LoadFailureTask(DrawInfoLoadListener drawInfoLoadListener) {
        this.listener = drawInfoLoadListener;
    }

    @Override
    public void run() {
        this.listener.view.isLoadDrawInfoSuccess = false;
        ToastHelper.show(ResourceHelper.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
        this.listener.view.finishActivity();
    }
}
