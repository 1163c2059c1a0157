/*
 * On click, runs the owning ImageMessage's loadImage again with the element, raw size, path,
 * holder, context and options kept in the retry runnable's listener, so a failed image load
 * restarts from the retry view.
 */
package net.melteria.draw.im.model;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final RetryLoadRunnable runnable;

    RetryClickListener(RetryLoadRunnable retryLoadRunnable){
        this.runnable = retryLoadRunnable;
    }

    @Override
    public void onClick(View view) {
        ImageMessage message = runnable.listener.imageMessage;

        message.loadImage(runnable.listener.elem,
                runnable.listener.width,
                runnable.listener.height,
                runnable.listener.path,
                runnable.listener.holder,
                runnable.listener.context,
                runnable.listener.options);
    }
}
