/*
 * Static theming helpers: building colour state lists and a rounded accent-coloured shape, tinting
 * drawables, image views and compound drawables, and resolving theme attributes. Attribute lookups
 * go through one shared TypedValue, so each result must be read before the next lookup overwrites
 * it.
 */
package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ThemeHelper;

public class ThemeUtils {
    /**
     * Both resolve methods reuse this object and hand it back directly, so a caller holding the
     * returned value sees it change on the next lookup.
     */
    private static TypedValue scratchValue = new TypedValue();

    /**
     * states[i] is the state set matched by colors[i], and ColorStateList picks the first matching
     * set, so a catch-all empty state belongs last. For example, with colors {pressed, normal} and
     * states {state_pressed}, {}, the pressed colour shows only while pressed.
     */
    public static ColorStateList createColorStateList(int[] colors, int[]... states) {
        int statesInt[][] = new int[states.length][];
        for (int i = 0; i < states.length; i++) {
            statesInt[i] = states[i];
        }
        return new ColorStateList(statesInt, colors);
    }

    /***
     * 直接获得一个圆角矩形 +APP主题色
     */
    public static Drawable createRoundRectDrawable(Context context){
        int roundPx = DeviceUtils.dpToPx(8.0F);
        // RoundRectShape reads eight outer radii as x/y pairs for the four corners, so all eight
        // get the same value for even rounding.
        float[] radiusArray = new float[]{ roundPx, roundPx, roundPx, roundPx, roundPx, roundPx,roundPx, roundPx};
        // No inner cut-out is set for the shape, so the fill stays solid.
        RectF rect2 = null;
        RoundRectShape roundRectShape = new RoundRectShape(radiusArray, rect2 , null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(ThemeHelper.getAccentColor(context));
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    public static Drawable tintDrawable(Context context, int drawable, int color) {
        // mutate() comes before wrapping so the tint does not spread to other drawables loaded
        // from the same resource.
        Drawable wrapDrawable = DrawableCompat.wrap(context.getResources().getDrawable(drawable).mutate());
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    public static TypedValue resolveContextAttr(Context context, int attr) {
        resolveThemeAttr(context.getTheme(), attr);
        return scratchValue;
    }

    public static TypedValue resolveThemeAttr(Resources.Theme theme, int attr) {
        theme.resolveAttribute(attr, scratchValue, true);
        return scratchValue;
    }


    /**
     * Tinting imageViews.
     *
     * @param imageViews List of imageViews to tint.
     * @param color      Color to use for tinting imageViews.
     */
    public static void tintImageViews(ArrayList<ImageView> imageViews, int color) {
        // A null list is ignored and images without a drawable are skipped, but each list element
        // must itself be non-null.
        if(imageViews==null)return;
        for (ImageView imageView : imageViews) {
            Drawable drawable = imageView.getDrawable();
            if(drawable==null)continue;
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable, color);
            imageView.setImageDrawable(wrapDrawable);

        }
    }

    public static void tintImageView(ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        if(drawable==null)return;
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        imageView.setImageDrawable(wrapDrawable);

    }

    public static void tintCompoundDrawables(TextView textView, int color) {
        // getCompoundDrawables returns four slots (left, top, right, bottom), with null for empty
        // ones. mutate() returns the same drawable, so tinting it changes what the TextView draws
        // without setting it back.
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }
}
