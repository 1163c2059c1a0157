/*
 * Tints an ImageView's image drawable, not its background. The colour is first resolved from the
 * theme attribute and then passed through ThemeHelper.getCommonButtonBackgroundColor.
 */
package theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import net.melteria.draw.theme.ViewSetter;
import net.melteria.draw.utils.ThemeHelper;

public class ImageViewBackgroundTintSetter extends ViewSetter {

    public ImageViewBackgroundTintSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if(viewRef!=null&&viewRef.get()!=null&&viewRef.get()instanceof ImageView){
            ImageView imageView = (ImageView) viewRef.get();
            Drawable drawable = imageView.getDrawable();
            if(drawable==null)return;
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            // The resolved colour is only the input to the ThemeHelper conversion. The tint
            // applied is that helper's result, and the wrapper replaces the original image
            // drawable.
            DrawableCompat.setTint(wrapDrawable, ThemeHelper.getCommonButtonBackgroundColor(resolveColor(theme, attrId)));
            imageView.setImageDrawable(wrapDrawable);

        }

    }
}
