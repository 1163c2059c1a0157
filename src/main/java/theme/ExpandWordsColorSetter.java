/*
 * Pushes a theme-resolved colour into an ExpandableTextView through updateExpandWordsColor. Any
 * other kind of view, or a view that is gone, is left untouched.
 */
package theme;

import android.content.res.Resources;
import android.view.View;

import net.melteria.draw.theme.ViewSetter;
import net.melteria.draw.view.ExpandableTextView;

public class ExpandWordsColorSetter extends ViewSetter {

    public ExpandWordsColorSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if(viewRef!=null&&viewRef.get()!=null && viewRef.get() instanceof ExpandableTextView){
            ((ExpandableTextView)viewRef.get()).updateExpandWordsColor(resolveColor(theme, attrId));
        }
    }
}
