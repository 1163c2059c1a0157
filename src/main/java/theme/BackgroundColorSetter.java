/*
 * Sets a view's background color from a theme attribute, resolving the color against the theme
 * passed to each applyTheme call.
 */
package theme;

import android.content.res.Resources;
import android.view.View;

import net.melteria.draw.theme.ViewSetter;

public class BackgroundColorSetter extends ViewSetter {
    public BackgroundColorSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int themeId) {
        // Skips silently when the reference or its target is null, so calls are harmless after the
        // view is gone.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setBackgroundColor(resolveColor(theme, attrId));
        }
    }
}
