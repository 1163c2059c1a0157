/*
 * Tints each present compound drawable of a TextView (left, top, right, bottom) with a colour
 * taken from a theme attribute, skipping the empty slots.
 */
package theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import net.melteria.draw.theme.ViewSetter;

public class CompoundDrawableTintSetter extends ViewSetter {
    public CompoundDrawableTintSetter(TextView view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if(viewRef!=null&&viewRef.get()!=null&&viewRef.get()instanceof TextView){
            TextView textView = (TextView) viewRef.get();
            Drawable[] drawables = textView.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if(drawable==null)continue;
                // The colour is resolved against the text view's own context theme, not the theme
                // argument. .data is read at once because resolveContextAttr returns a shared
                // scratch value, and mutate() keeps the tint off other users of the resource.
                DrawableCompat.setTint(drawable.mutate(), ThemeUtils.resolveContextAttr(textView.getContext(),attrId).data);
            }
        }
    }
}
