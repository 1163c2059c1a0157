/*
 * Glide target that passes the brush icon bitmap loaded for a CoverImageLoadTask to the manager's
 * saveBitmapAndNotify, along with the task's path, timestamp and name.
 */
package net.melteria.draw.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

class BitmapLoadTarget extends SimpleTarget<Bitmap> {
    final CoverImageLoadTask task;

    BitmapLoadTarget(CoverImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        task.manager.saveBitmapAndNotify(task.filePath, task.timeStamp, task.fileName, bitmap);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // A failed load goes down the same save path, with the error drawable converted to a
        // bitmap, so the manager's chain still continues.
        task.manager.saveBitmapAndNotify(task.filePath, task.timeStamp, task.fileName, task.manager.drawableToBitmap(errorDrawable));
    }
}
