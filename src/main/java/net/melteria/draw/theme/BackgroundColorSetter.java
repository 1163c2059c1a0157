/*
 * Recolours a themed view's background: applyTheme resolves the stored attribute against the given
 * theme, and does nothing once the referenced view is gone.
 */
package net.melteria.draw.theme;

import android.content.res.Resources;
import android.view.View;

public class BackgroundColorSetter extends ViewSetter {

    public BackgroundColorSetter(View view, int attrId) {
        super(view, attrId);
    }


    @Override
    public void applyTheme(Resources.Theme theme, int id) {

        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setBackgroundColor(resolveColor(theme, attrId));
        }
    }
}
