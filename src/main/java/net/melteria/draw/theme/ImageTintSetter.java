/*
 * Re-tints an ImageView's current drawable when the theme changes, passing the colour resolved
 * from the stored attribute through TintColorHelper first.
 */
package net.melteria.draw.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import net.melteria.draw.utils.TintColorHelper;

/**
 * Image色彩值处理
 */
public class ImageTintSetter extends ViewSetter {

    public ImageTintSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int id) {
        if (viewRef != null && viewRef.get() != null && viewRef.get() instanceof ImageView) {
            ImageView imageView = (ImageView) viewRef.get();
            Drawable drawable = imageView.getDrawable();
            // Views with no image set, or views that are not ImageViews, are left unchanged.
            if (drawable != null) {
                // Wrapping lets DrawableCompat tint on older API levels too, and the result is set
                // back because it may be a different object.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, TintColorHelper.getTintColor(resolveColor(theme, attrId)));
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
