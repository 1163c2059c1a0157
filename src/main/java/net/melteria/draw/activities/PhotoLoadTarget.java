package net.melteria.draw.activities;

import android.graphics.Bitmap;

import net.melteria.draw.utils.ImageUtils;

import o00000oO.o00Ooo_2;

import o00000oo.o0Oo0oo_2;

/**
 * 图片加载
 */
class PhotoLoadTarget extends o00Ooo_2<Bitmap> {

    final ImageUtils.ImageSize imageSize;

    final boolean finishPlacement;

    final PaintActivity activity;

    PhotoLoadTarget(PaintActivity activity, ImageUtils.ImageSize imageSize,
            boolean finishPlacement) {
        this.activity = activity;
        this.imageSize = imageSize;
        this.finishPlacement = finishPlacement;
    }

    /**
     * Called with the loaded bitmap. Placement is queued on the paint view, while the mode change
     * runs at once on this thread.
     */
    @Override
    public void OooOO0(Bitmap resource, o0Oo0oo_2<? super Bitmap> transition) {
        activity.paintView.queueEvent(new PlacePhotoRunnable(this, resource));
        // The adjustment mode is entered only when the user will go on to place the image by hand.
        if (!finishPlacement) {
            activity.applyModeState(true, 0);
        }
    }
}
