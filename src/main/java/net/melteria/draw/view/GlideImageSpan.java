/*
 * Shows a remote image inside text. The span starts with a placeholder mipmap, and getDrawable
 * starts a Glide bitmap load at a 33dp square size while the image is not yet loaded. When the
 * bitmap arrives, the callback writes a BitmapDrawable into a field declared on ImageSpan, sets a
 * field declared on DynamicDrawableSpan to null, and marks the span loaded. It then sets the
 * TextView's text to its own text again, so the spans are measured and drawn again.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

import net.melteria.draw.utils.GlideUtil;

import app.crypto.StringCipher;
import util.common.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageSpan extends ImageSpanView {
    private String imageUrl;
    /**
     * Set only in the load callback, and only after both reflective writes succeed; if either
     * write fails it stays false.
     */
    private boolean loaded;
    private TextView textView;
    private int sizePx;
    /**
     * Shared by every instance and built by whichever instance needs it first. Every sizePx is
     * dp2px(33), so all instances request the same size.
     */
    private static RequestOptions sizeOptions;

    public GlideImageSpan(Context context, String url, TextView textView) {
        super(context, net.melteria.draw.R.mipmap.gift_place_holder);
        this.imageUrl = url;
        this.textView = textView;
        sizePx = DensityUtil.dp2px(33.0F);

    }

    @Override
    public Drawable getDrawable() {
        if (!loaded) {
            try {
                if (sizeOptions == null) {

                    sizeOptions = new RequestOptions()
                            .override(sizePx, sizePx);
                }


                GlideUtil.with(textView.getContext())
                        .asBitmap()
                        .load(imageUrl)
                        .apply(sizeOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                Resources resources = textView.getContext().getResources();
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
                                // The bounds use the bitmap's intrinsic size, so the drawn image
                                // follows the decoded bitmap rather than the placeholder.
                                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                                try {
                                    // The field is looked up by a name returned from
                                    // StringCipher.decrypt. If no field matches,
                                    // NoSuchFieldException is caught below, the stack trace is
                                    // printed and loaded stays false.
                                    Field imageSpanField = ImageSpan.class.getDeclaredField(StringCipher.decrypt("HSUcBRYRAwUL"));
                                    imageSpanField.setAccessible(true);
                                    imageSpanField.set(GlideImageSpan.this, bitmapDrawable);
                                    Field dynamicSpanField = DynamicDrawableSpan.class.getDeclaredField(StringCipher.decrypt("HSUcBRYRAwULJgQW"));
                                    dynamicSpanField.setAccessible(true);
                                    dynamicSpanField.set(GlideImageSpan.this, null);
                                    loaded = true;
                                    // Setting the same text again makes the TextView lay out and
                                    // draw its spans again, now with the new drawable.
                                    textView.setText(textView.getText());

                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }


        }

        // The load is asynchronous, so the call that starts it still returns the superclass's
        // current drawable.
        return super.getDrawable();
    }
}
