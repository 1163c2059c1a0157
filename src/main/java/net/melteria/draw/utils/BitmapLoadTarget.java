package net.melteria.draw.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import o00000oO.o00Ooo_2;

import o00000oo.o0Oo0oo_2;

/**
 * Image load target that saves whatever bitmap results and continues the upload chain.
 */
class BitmapLoadTarget extends o00Ooo_2<Bitmap> {
    final CoverImageLoadTask task;

    BitmapLoadTarget(CoverImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void OooOO0(@NonNull Bitmap bitmap, @Nullable o0Oo0oo_2<? super Bitmap> transition) {
        task.manager.saveBitmapAndNotify(task.filePath, task.timeStamp, task.fileName, bitmap);
    }

    @Override
    public void OooO0o0(@Nullable Drawable errorDrawable) {
        super.OooO0o0(errorDrawable);
        // On failure the error drawable is converted and saved, so the chain still continues with
        // a placeholder image.
        task.manager.saveBitmapAndNotify(task.filePath, task.timeStamp, task.fileName, task.manager.drawableToBitmap(errorDrawable));
    }
}
