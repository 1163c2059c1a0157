/*
 * Tints the image content of an ImageView with a theme-resolved colour. The drawable is wrapped
 * through DrawableCompat, tinted, and set back, so the view shows the tinted wrapper.
 */
package theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import net.melteria.draw.theme.ViewSetter;

public class ImageTintSetter extends ViewSetter {
    public ImageTintSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int mode) {
        if(viewRef!=null&&viewRef.get()!=null&&viewRef.get() instanceof ImageView){
            ImageView imageView = (ImageView)viewRef.get();
            Drawable drawable = imageView.getDrawable();
            // Non-ImageView targets and views without an image are both skipped without error.
            if(drawable==null)return;
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable, resolveColor(theme, attrId));
            imageView.setImageDrawable(wrapDrawable);
        }
    }
}
