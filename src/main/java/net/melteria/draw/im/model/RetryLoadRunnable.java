/*
 * Shows the error drawable in the listener's image view through Glide, with the listener's
 * options. Then, only for codes whose absolute value is 901 or 902, it makes the message's retry
 * view visible and gives it a RetryClickListener that reloads the image. Any other code leaves
 * just the error drawable.
 */
package net.melteria.draw.im.model;

import android.view.View;
import android.widget.ImageView;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;

class RetryLoadRunnable implements Runnable {

    final ImageLoadListener listener;
    final int code;

    RetryLoadRunnable(ImageLoadListener imageLoadListener, int code){
        this.listener = imageLoadListener;
        this.code = code;
    }

    @Override
    public void run() {
        // A Glide failure here is only printed, and the retry step below still runs.
        try {
            GlideUtil.with(listener.context)
                    .load(R.drawable.ic_img_load_error)
                    .apply(listener.options)
                    .into(listener.imageView);

        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // codes 901 and 902 offer a retry
        if(Math.abs(code) == 901 || Math.abs(code) == 902){
            ImageView v = listener.imageMessage.getRetryView(listener.holder);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new RetryClickListener(this));
        }
    }
}
