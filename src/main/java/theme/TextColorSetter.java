/*
 * Sets a TextView's text colour from a theme attribute each time the theme is applied.
 */
package theme;

import android.content.res.Resources;
import android.widget.TextView;

import net.melteria.draw.theme.ViewSetter;

public class TextColorSetter  extends ViewSetter {

    public TextColorSetter(TextView view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if (viewRef!=null&&viewRef.get()!=null){
            // The cast relies on the constructor accepting only a TextView.
            TextView textView = (TextView) viewRef.get();
            textView.setTextColor( resolveColor(theme, attrId));
        }
    }
}
