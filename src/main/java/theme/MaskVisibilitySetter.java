/*
 * Decides whether a MaskImageView draws its mask by combining a theme attribute's integer data
 * with a global user setting.
 */
package theme;

import android.content.res.Resources;
import android.view.View;

import net.melteria.draw.theme.ViewSetter;
import net.melteria.draw.view.MaskImageView;

import app.state.ImageConstants;

public class MaskVisibilitySetter extends  ViewSetter {
    public MaskVisibilitySetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if(viewRef!=null&&viewRef.get()!=null&&viewRef.get() instanceof MaskImageView){
            MaskImageView imageView = (MaskImageView)viewRef.get();
            // Only a data value of exactly 1 counts as on. With data 0 but
            // ImageConstants.userSettingOn true, the mask is still shown.
            boolean isShowMask = ThemeUtils.resolveThemeAttr(theme,attrId).data==1;
            imageView.setIsShowMask(isShowMask || ImageConstants.userSettingOn);
        }
    }
}
