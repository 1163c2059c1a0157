/*
 * Tints a view's existing background with a colour resolved from a theme attribute. It wraps the
 * background through DrawableCompat, tints the wrapper and installs it as the new background.
 * Nothing happens when the view is gone or has no background.
 */
package theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import net.melteria.draw.theme.ViewSetter;

public class BackgroundTintSetter extends ViewSetter {
    public BackgroundTintSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if (viewRef != null && viewRef.get() != null) {
            Drawable drawable = viewRef.get().getBackground();
            if (drawable != null) {
                Drawable wrap = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrap, resolveColor(theme, attrId));
                viewRef.get().setBackgroundDrawable(wrap);
            }
        }
    }
}
