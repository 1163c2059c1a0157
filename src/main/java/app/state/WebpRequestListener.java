package app.state;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;

import app.crypto.StringCipher;

/**
 * <pre>
 *     desc   : webp加载监听器，加载失败时将匹配的地址按 WebpDrawable 重新加载，并显示其首帧
 * </pre>
 */
public class WebpRequestListener implements RequestListener<Drawable> {

    private RequestOptions transformation;

    public WebpRequestListener(RequestOptions transformation) {
        this.transformation = transformation;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
        if (model instanceof String) {
            if (target instanceof ImageViewTarget) {
                final String url = (String) model;
                final ImageView imageView = ((ImageViewTarget<?>) target).getView();
                if (url.contains(StringCipher.decrypt("")) && url.endsWith(StringCipher.decrypt(""))) {
                    try {
                        GlideUtil.with(imageView.getContext()).as(WebpDrawable.class).load(url).into(new CustomTarget<WebpDrawable>() {
                            @Override
                            public void onResourceReady(@NonNull WebpDrawable resource, @Nullable Transition<? super WebpDrawable> transition) {
                                //回到主线程加载到imageView
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (imageView != null && resource != null) {
                                            try {
                                                if (transformation != null) {
                                                    GlideUtil.with(imageView.getContext())
                                                            .asBitmap()
                                                            .load(resource.getFirstFrame())
                                                            .apply(transformation)
                                                            .into(imageView);
                                                } else {
                                                    GlideUtil.with(imageView.getContext())
                                                            .asBitmap()
                                                            .load(resource.getFirstFrame())
                                                            .into(imageView);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable errorDrawable) {
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
