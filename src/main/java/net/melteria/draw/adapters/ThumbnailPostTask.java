/*
 * Puts a layer's preview pixels into the row's LayerImageView on the thread of the adapter's
 * handler. The row tag and thumbnail flag are checked again because the holder may have been
 * rebound between reading the pixels and running this task.
 */
package net.melteria.draw.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.melteria.draw.R;

class ThumbnailPostTask implements Runnable {
    final LayerThumbnailTask task;
    final int[] pixels;

    ThumbnailPostTask(LayerThumbnailTask t, int[] pixels) {
        this.task = t;
        this.pixels = pixels;
    }

    @Override
    public void run() {
        if (!task.layer.getId().equals(task.holder.rootView.getTag(R.id.tagsview))) {
            return;
        }
        if(!task.adapter.loadThumbnails) {
            return;
        }

        // Bitmap.createBitmap throws for a zero or negative size, as when itemSize was never set.
        if (task.width <= 0 || task.height <= 0) {
            return;
        }

        Drawable drawable = task.holder.layerImage.getDrawable();
        Bitmap bmp;
        // A bitmap of the same size already on the view is reused instead of allocating a new one.
        if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() == task.width && drawable.getIntrinsicHeight() == task.height) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bmp = Bitmap.createBitmap(task.width, task.height, Bitmap.Config.ARGB_8888);
        }

        // The stride equals the width, so pixels must hold at least width times height values, one
        // row after another.
        bmp.setPixels(pixels, 0, task.width, 0, 0, task.width, task.height);
        task.holder.layerImage.setImageBitmap(bmp);


    }
}
