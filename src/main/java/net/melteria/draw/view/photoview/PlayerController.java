package net.melteria.draw.view.photoview;

import android.view.View;

/**
 * Taps on the pictures of the picture viewer.
 */
public class PlayerController {

    /**
     * Fractions, not pixels: the same point whatever size the picture is shown at.
     */
    public interface TapListener {
        /** A single tap on a picture, at (x, y) as a fraction of its size (0 when unknown). */
        void onPhotoTap(View view, float x, float y);
    }
}
