/*
 * Glide listener attached by ImageMessageItem.loadImage that captures everything needed to redraw
 * or retry one image. On failure it digs an HTTP status out of the exception's causes. For
 * statuses of magnitude 901, 902 or 46628 it posts an ErrorImageRunnable. Otherwise it looks for a
 * disk-cached copy of the URL and posts a LocalFileLoadRunnable. A successful load is left to
 * Glide's default handling.
 */
package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.File;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;

class ImageLoadListener implements RequestListener<Drawable> {

    final ImageMessageItem owner;
    final Context context;
    final RequestOptions options;
    final ImageView imageView;
    final ChatAdapter.ViewHolder holder;
    final V2TIMImageElem elem;
    final int width;
    final int height;
    final String path;
    /**
     * Holds the scaled width and height from computeScaledSize, which LocalFileLoadRunnable reuses
     * as the override size; width and height above are the raw values, kept for a retry.
     */
    final int[] size;

    ImageLoadListener(ImageMessageItem owner, Context context, RequestOptions options, ImageView imageView, ChatAdapter.ViewHolder holder, V2TIMImageElem elem, int width, int height, String path, int[] size) {
        this.owner = owner;
        this.context = context;
        this.options = options;
        this.imageView = imageView;
        this.holder = holder;
        this.elem = elem;
        this.width = width;
        this.height = height;
        this.path = path;
        this.size = size;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Stays 0 when no HTTP status is found, so such failures go to the cache fallback below.
        int code = 0;
        if (e != null) {
            List<Throwable> causes = e.getCauses();
            if (causes != null && causes.size() > 0) {
                Throwable throwable = causes.get(0);
                // Only the first cause is examined, and at most one nested GlideException is
                // unwrapped, so an HTTP error buried deeper leaves code at 0.
                if (throwable instanceof HttpException) {
                    code = ((HttpException) throwable).getStatusCode();
                } else if (throwable instanceof GlideException) {
                    causes = ((GlideException) throwable).getCauses();
                    if (causes != null && causes.size() > 0) {
                        throwable = causes.get(0);
                        if (throwable instanceof HttpException) {
                            code = ((HttpException) throwable).getStatusCode();
                        }
                    }
                }
            }
        }

        if (Math.abs(code) == 901 || Math.abs(code) == 902 || Math.abs(code) == 46628) {
            // The Handler binds to the calling thread's looper. Returning true tells Glide the
            // failure is handled, so Glide does not put its own error drawable into the target.
            new Handler().post(new ErrorImageRunnable(this, code));
            return true;
        }

        // 其他错误时尝试从本地缓存读取图片
        boolean needResetKey = true;
        // The cache is looked up with needResetKey true first, then false. The flag of the lookup
        // that found the file is passed on, so LocalFileLoadRunnable knows which one succeeded.
        File file = MultiFolderDiskLruCacheWrapper.getCacheFile(path, needResetKey);
        if (file == null) {
            needResetKey = false;
            file = MultiFolderDiskLruCacheWrapper.getCacheFile(path, needResetKey);
        }
        if (file != null) {
            new Handler().post(new LocalFileLoadRunnable(this, file, needResetKey));
            return true;
        }
        // With no cached copy, returning false lets Glide show the error drawable set in the
        // options.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide deliver the drawable to the ImageView as usual.
        return false;
    }
}
