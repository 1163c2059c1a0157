/*
 * Glide target that receives the loaded bitmap and queues a PlacePhotoRunnable on the paint view's
 * event queue to place it on the canvas.
 */
package net.melteria.draw.activities;

import android.graphics.Bitmap;

import net.melteria.draw.utils.ImageUtils;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载
 */
class PhotoLoadTarget extends SimpleTarget<Bitmap> {

    final ImageUtils.ImageSize imageSize;

    final boolean finishPlacement;

    final PaintActivity activity;

    PhotoLoadTarget(PaintActivity activity, ImageUtils.ImageSize imageSize,
            boolean finishPlacement) {
        this.activity = activity;
        this.imageSize = imageSize;
        this.finishPlacement = finishPlacement;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        activity.paintView.queueEvent(new PlacePhotoRunnable(this, resource));
        // Only when placement stays open does the activity change its mode state. With
        // finishPlacement set, the queued runnable commits the photo itself.
        if (!finishPlacement) {
            activity.applyModeState(true, 0);
        }
    }
}
