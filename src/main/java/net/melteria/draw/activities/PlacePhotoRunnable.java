/*
 * Runs on the paint view's queue to start placing the loaded bitmap with the activity's placement
 * view. If the target asked for finished placement, it commits the bitmap right away.
 */
package net.melteria.draw.activities;

import android.graphics.Bitmap;

import app.crypto.StringCipher;

/**
 * 在画布上放置图片
 */
class PlacePhotoRunnable implements Runnable {

    final PhotoLoadTarget target;

    final Bitmap bitmap;

    PlacePhotoRunnable(PhotoLoadTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The fourth argument is true only when the image's MIME type equals one fixed type
        // string.
        target.activity.paintView.beginPlacePhoto(bitmap, 0,
                target.activity.placePhotoView,
                StringCipher.decrypt("GQwPAwRfCxkLEw==")
                        .equals(target.imageSize.mimeType),
                null, false
        );
        if (target.finishPlacement) {
            target.activity.paintView.endPlacePhoto(true);
        }
    }
}
