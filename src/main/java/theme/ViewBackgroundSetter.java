package theme;

import android.content.res.Resources;
import android.view.View;

import net.melteria.draw.theme.ViewSetter;

import com.ruffian.library.widget.iface.RHelper;

public class ViewBackgroundSetter extends ViewSetter {
    public ViewBackgroundSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if(viewRef!=null&&viewRef.get()!=null){
            View view = viewRef.get();
            // An R-widget routes the colour through its helper, which would
            // otherwise be bypassed by a plain background call.
            if(view instanceof RHelper){
                ((RHelper) view).getHelper().setBackgroundColorNormal(resolveColor(theme,attrId));
            }else {
                view.setBackgroundColor(resolveColor(theme,attrId));
            }
        }
    }
}
