/*
 * An ImageSpan that loads a square bitmap through Glide and stores it into superclass fields by
 * reflection. On success it passes a caller-chosen message to a weakly held listener. It also
 * overrides draw and getSize to centre the image vertically on the line and to reserve line height
 * to match the image. Because getSize and draw both call getDrawable, measuring or drawing the
 * span starts the load while loaded is still false. The static RequestOptions are shared by every
 * instance of this class.
 */
package net.melteria.draw.im.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.RequestOptions;

import app.callback.TextSuccessListener;

import app.crypto.StringCipher;

public class GlideTextImageSpan extends ImageSpan {
    private String url;
    /**
     * Requested edge length in pixels. The constructor replaces any value of zero or below with
     * 28dp.
     */
    private int size;

    private View view;
    private WeakReference<TextSuccessListener> callback;

    /**
     * The string handed to the listener's onSuccess once the image has been swapped in.
     */
    private String successMessage;

    private boolean loaded;
    String tag;
    String text;
    private static RequestOptions requestOptions;

    public GlideTextImageSpan(Context context, String url, View textView, int placeHolderSize, WeakReference<TextSuccessListener> callback) {
        // Delegates with an empty success message.
        this(context, url, textView, placeHolderSize, callback, "");
    }

    public GlideTextImageSpan(Context context, String url, View textView, int placeHolderSize, WeakReference<TextSuccessListener> callback, String successMsg) {
        super(context, R.mipmap.gift_place_holder);
        this.url = url;
        this.size = placeHolderSize;
        // For example, a placeHolderSize of 0 or -1 becomes ScreenUtils.dpToPx(28.0F).
        if (size <= 0) {
            size = ScreenUtils.dpToPx(28.0F);
        }
        this.view = textView;
        this.callback = callback;
        this.successMessage = successMsg;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // With top 0, bottom 60 and a drawable whose bounds end at 40, the offset is (60 - 0 - 40)
        // / 2 + 0 = 10, leaving 10px above and below. This uses bounds.bottom as the height, which
        // holds because onResourceReady sets the bounds from 0.
        canvas.save();

        // center the drawable vertically within the line
        canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top);
        b.draw(canvas);
        // Restoring undoes the translation, so later drawing on the same canvas is not shifted.
        canvas.restore();

    }

    @Override
    public Drawable getDrawable() {
        if (!loaded) {
            try {
                if (requestOptions == null) {
                    requestOptions = new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                }
                // Stored back into the static field, so the size last requested by any instance is
                // what remains there.
                requestOptions = requestOptions.override(size, size);
                // If no view was given, the application instance supplies the Context for both
                // Glide and the Resources used in the callback.
                Context resolvedContext = view == null ? DrawApplication.getInstance() : view.getContext();
                GlideUtil.with(resolvedContext).asBitmap().load(url)
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Resources resources = resolvedContext.getResources();
                                BitmapDrawable drawable = new BitmapDrawable(resources, resource);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                try {
                                    Field mDrawable = ImageSpan.class.getDeclaredField(StringCipher.decrypt("HSUcBRYRAwUL"));
                                    mDrawable.setAccessible(true);
                                    mDrawable.set(GlideTextImageSpan.this, drawable);
                                    Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField(StringCipher.decrypt("HSUcBRYRAwULJgQW"));
                                    mDrawableRef.setAccessible(true);
                                    mDrawableRef.set(GlideTextImageSpan.this, null);
                                    // Set only after both reflective writes succeed; if either
                                    // fails, later getDrawable calls request the image again.
                                    loaded = true;
                                    if (callback != null) {
                                        TextSuccessListener callback1 = callback.get();
                                        if (callback1 != null) {
                                            // Receives successMessage, which is an empty string
                                            // when the five-argument constructor was used.
                                            callback1.onSuccess(successMessage);
                                        }
                                    }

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

        return super.getDrawable();
    }

    //计算图片以及文字占位大小的方法
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // Calling getDrawable here means that measuring the span can also start the image load.
        Rect rect = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;

            // Worked example: a drawable 40 high and a font height of 20 give centerY 20, descent
            // 20 - 5 = 15 and ascent -(20 + 5) = -25. The line then reserves 40px, the image's
            // height, centred 5px above the baseline.
            fm.descent = centerY - fontHeight / 4;
            fm.ascent = -(centerY + fontHeight / 4);
            fm.top = fm.ascent;
            fm.bottom = centerY - fontHeight / 4;

        }
        // The reserved width is rect.right, which equals the drawable width when its bounds start
        // at 0.
        return rect.right;
    }

}
