/*
 * An ImageSpan that starts out with a bundled placeholder image and swaps in a bitmap that Glide
 * fetches from url at a square size of placeholderSize. Each getDrawable call made before the swap
 * succeeds starts a Glide request. When a bitmap arrives, the callback wraps it in a
 * BitmapDrawable and writes it into one private field declared by ImageSpan. It then sets another
 * field, declared by DynamicDrawableSpan, to null, marks the span loaded and tells the weakly held
 * listener. The RequestOptions live in a static field shared by every instance of this class.
 */
package net.melteria.draw.im.view;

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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.RequestOptions;

import app.callback.TextSuccessListener;

import app.crypto.StringCipher;

public class GlideImageSpan extends ImageSpan {
    private String url;
    /**
     * Edge length in pixels used for both the width and height of the requested bitmap. It is
     * passed to Glide as given, with no default for zero or negative values.
     */
    private int placeholderSize;

    /**
     * Only used to choose the Context for Glide and for building the drawable; when null, the
     * application instance is used instead.
     */
    private TextView textView;
    /**
     * Checked twice before use: once for a null reference and once for a referent that has already
     * been cleared.
     */
    private WeakReference<TextSuccessListener> callback;

    /**
     * Stays false until both reflective writes succeed, so every getDrawable call made while it is
     * false issues another load request.
     */
    private boolean loaded;
    String tagText;
    private static RequestOptions requestOptions;

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    /**
     * The superclass gets the placeholder mipmap so that getDrawable has an image to return before
     * any load finishes. No load starts here; the first getDrawable call starts it.
     */
    public GlideImageSpan(Context context, String url, TextView textView, int placeHolderSize, WeakReference<TextSuccessListener> callback) {
        super(context, R.mipmap.gift_place_holder);
        this.url = url;
        this.placeholderSize = placeHolderSize;
        this.textView = textView;
        this.callback = callback;

    }


    @Override
    public Drawable getDrawable() {
        if (!loaded) {
            try {
                // The base options are built lazily once, with animation turned off and disk
                // caching disabled.
                if (requestOptions == null) {
                    requestOptions = new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                }
                // The size override is applied on every call and stored back into the shared
                // static field, so the stored size is the one from the most recent caller.
                requestOptions = requestOptions.override(placeholderSize, placeholderSize);
                Context resolvedContext = textView == null ? DrawApplication.getInstance() : textView.getContext();
                GlideUtil.with(resolvedContext).asBitmap().load(url)
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Resources resources = resolvedContext.getResources();
                                BitmapDrawable drawable = new BitmapDrawable(resources, resource);
                                // The bounds are set to the bitmap's intrinsic size, so after the
                                // swap the span measures and draws at the bitmap's own dimensions.
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                try {
                                    // Looks up a private field declared on ImageSpan by a name
                                    // produced by StringCipher.decrypt, then stores the new
                                    // drawable in it for this instance.
                                    Field mDrawable = ImageSpan.class.getDeclaredField(StringCipher.decrypt("HSUcBRYRAwUL"));
                                    mDrawable.setAccessible(true);
                                    mDrawable.set(GlideImageSpan.this, drawable);
                                    // A second field, declared on DynamicDrawableSpan, is set to
                                    // null after the first write succeeds.
                                    Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField(StringCipher.decrypt("HSUcBRYRAwULJgQW"));
                                    mDrawableRef.setAccessible(true);
                                    mDrawableRef.set(GlideImageSpan.this, null);
                                    // Set only after both writes succeed. If either field lookup
                                    // throws, the exception is printed, loaded stays false and the
                                    // next getDrawable call tries again.
                                    loaded = true;
                                    if (callback != null) {
                                        TextSuccessListener callback1 = callback.get();
                                        if (callback1 != null) {
                                            callback1.onSuccess("");
                                        }
                                    }

                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                super.onLoadCleared(placeholder);
                            }
                        });
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }

        // If Glide has not delivered the bitmap by this point, this still returns the placeholder
        // from the constructor.
        return super.getDrawable();
    }


}
