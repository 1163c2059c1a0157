/*
 * Shows the error drawable in the failed request's ImageView, reading all its state from the
 * ImageLoadListener that posted it. For codes of magnitude 901 or 902 it also reveals the holder's
 * avatar view as a retry button.
 */
package net.melteria.draw.im.model;

import android.view.View;
import android.widget.ImageView;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;

class ErrorImageRunnable implements Runnable {
    final ImageLoadListener parent;
    final int errorCode;

    ErrorImageRunnable(ImageLoadListener parent, int errorCode) {
        super();
        this.parent = parent;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        try {
            GlideUtil.with(parent.context).load(R.drawable.ic_img_load_error)
                    .apply(parent.options).into(parent.imageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // Code 46628 is also posted here by ImageLoadListener, but it only gets the error drawable
        // and no retry button.
        if (Math.abs(errorCode) == 901 || Math.abs(errorCode) == 902) {
            ImageView avatarView = parent.owner.getAvatarView(parent.holder);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setOnClickListener(new ErrorRetryClickListener(ErrorImageRunnable.this));
        }
    }
}
