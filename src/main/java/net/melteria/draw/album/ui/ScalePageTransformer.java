package net.melteria.draw.album.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the pages beside the current one of a landscape album, so they show as smaller cards.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.88f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Pages more than one page away from the centre stay at the minimum size.
        if (position < -1 || position > 1) {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else {
            // The scale falls off linearly from the centre. Position 0 gives 1.0, ±0.5 gives 0.94,
            // and ±1 gives 0.88.
            float scale = 1 - Math.abs(position) * (1 - MIN_SCALE);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
