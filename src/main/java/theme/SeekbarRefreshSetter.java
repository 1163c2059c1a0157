/*
 * When the theme is applied, asks a CustomSeekbar to refresh itself. The attribute id handed to
 * the constructor is never resolved in applyTheme.
 */
package theme;

import android.content.res.Resources;

import net.melteria.draw.theme.ViewSetter;
import net.melteria.draw.view.CustomSeekbar;

public class SeekbarRefreshSetter extends ViewSetter {

    public SeekbarRefreshSetter(CustomSeekbar seekbar, int attrId) {
        super(seekbar, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if(viewRef!=null && viewRef.get()!=null && viewRef.get() instanceof CustomSeekbar){
            CustomSeekbar seekbar = (CustomSeekbar) viewRef.get();
            if(seekbar!=null){
                seekbar.refresh();
            }
        }
    }
}
