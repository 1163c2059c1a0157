/*
 * Retries a failed image by calling loadImage again with the same element, raw size, URL, holder,
 * context and options captured by the ImageLoadListener behind the given ErrorImageRunnable.
 */
package net.melteria.draw.im.model;

import android.view.View;

class ErrorRetryClickListener implements View.OnClickListener {

    final ErrorImageRunnable parent;

    ErrorRetryClickListener(ErrorImageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        ImageLoadListener listener = parent.parent;
        listener.owner.loadImage(listener.elem, listener.width,
                listener.height, listener.path, listener.holder, listener.context, listener.options);
    }
}
