/*
 * Recolours a view's GradientDrawable background with a fill colour resolved from a theme
 * attribute, then reinstalls it. Backgrounds of any other drawable type are left as they are.
 */
package theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import net.melteria.draw.theme.ViewSetter;

public class GradientColorSetter extends ViewSetter {
    public GradientColorSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if (viewRef != null && viewRef.get() != null) {
            Drawable drawable = viewRef.get().getBackground();
            if (drawable != null && drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // setColor replaces only the drawable's solid fill in place, so the shape and its
                // corners stay as configured.
                gradientDrawable.setColor(resolveColor(theme, attrId));
                viewRef.get().setBackgroundDrawable(gradientDrawable);
            }
        }
    }
}
