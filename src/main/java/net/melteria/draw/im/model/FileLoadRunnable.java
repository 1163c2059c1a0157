/*
 * Loads a local file into the image view held by an image load listener, using that listener's
 * context, request options and target size through Glide. When primaryCache is false, the request
 * gets a cache signature built from the listener's path, so its cached entry is keyed apart from a
 * plain load of the same file. A Glide failure from GlideUtil is printed, not rethrown, and the
 * view is left as it was.
 */
package net.melteria.draw.im.model;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;

import java.io.File;

import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;

class FileLoadRunnable implements Runnable {

    final ImageLoadListener listener;
    final boolean primaryCache;
    final File file;

    FileLoadRunnable(ImageLoadListener imageLoadListener, File file, boolean primaryCache){
        this.listener = imageLoadListener;
        this.file = file;
        this.primaryCache = primaryCache;
    }

    @Override
    public void run() {
        try {
            RequestBuilder<Drawable> builder = GlideUtil.with(listener.context)
                    .load(file);
            // The signature is part of Glide's cache key, so two requests for one file with
            // different paths get different cache entries.
            if(!primaryCache){
                builder.signature(new MultiFolderDiskLruCacheWrapper.CacheKey(listener.path));
            }
            // The listener's size array holds width at index 0 and height at index 1, and Glide
            // decodes to that exact target size.
            builder.apply(listener.options.override(listener.size[0], listener.size[1]))
                    .into(listener.imageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }
}
