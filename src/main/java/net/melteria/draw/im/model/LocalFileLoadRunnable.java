/*
 * Reloads a failed image from a disk-cache file found by ImageLoadListener, and is posted on a
 * Handler. When the file came from the lookup with needResetKey false (isPrimary false), it adds
 * the same path signature that loadImage used. Either way it overrides to the listener's scaled
 * size and loads into the original ImageView with the original options.
 */
package net.melteria.draw.im.model;

import android.graphics.drawable.Drawable;

import java.io.File;

import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;

class LocalFileLoadRunnable implements Runnable {
    final ImageLoadListener parent;
    final File file;
    final boolean isPrimary;

    LocalFileLoadRunnable(ImageLoadListener parent, File file, boolean isPrimary) {
        super();
        this.parent = parent;
        this.file = file;
        this.isPrimary = isPrimary;
    }

    @Override
    public void run() {
        try {
            com.bumptech.glide.RequestBuilder<Drawable> request = GlideUtil.with(parent.context)
                    .load(file);
            if (!isPrimary) {
                request.signature(new MultiFolderDiskLruCacheWrapper
                        .PathSignature(parent.path));
            }
            // size holds the width and height computed by computeScaledSize in loadImage, so the
            // fallback image matches the bubble's unclamped target size.
            request.apply(parent.options.override(parent.size[0], parent.size[1]))
                    .into(parent.imageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }
}
