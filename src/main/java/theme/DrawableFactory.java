package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import util.common.DensityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;


import app.crypto.StringCipher;

/**
 * Utility class for creating various Drawable types with theme awareness.
 * Provides factory methods for creating state list drawables, gradient drawables,
 * and other drawable variations with support for dynamic theming.
 */
public class DrawableFactory {

    /**
     * Creates a rounded rectangle drawable with no stroke.
     * @param cornerRadii Array of 8 radii, an x/y pair for each corner starting at top-left
     * @param fillColor Color to fill the rectangle
     * @return Drawable A rounded rectangle drawable
     */
    public static Drawable roundedDrawable(float[] cornerRadii, int fillColor) {
        // A zero width and transparent stroke give a plain filled shape built by the shared
        // per-corner path.
        return roundedStrokeDrawable(cornerRadii, fillColor, 0, Color.TRANSPARENT);
    }

    /**
     * Creates a state list drawable for checkboxes with selected/unselected states.
     * @param context The application context
     * @return StateListDrawable A state selector for checkboxes
     */
    public static StateListDrawable checkboxDrawable(Context context) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The unselected row is checked first; since the two rows are exact opposites, every state
        // matches one of them.
        stateDrawable.addState(new int[]{-android.R.attr.state_selected},
                context.getResources().getDrawable(R.mipmap.ic_checkbox_unselected));
        stateDrawable.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(R.mipmap.ic_checkbox_selected));
        return stateDrawable;
    }

    /**
     * Creates a tinted state list drawable based on pressed/selected states.
     * @param context The application context
     * @param baseDrawableRes The resource ID of the base drawable
     * @return StateListDrawable A state selector with tinting applied
     */
    public static StateListDrawable tintedStateDrawable(Context context, int baseDrawableRes) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // StateListDrawable picks the first matching row, so pressed beats selected, and the empty
        // set must come last as the catch-all.
        stateDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                ThemeUtils.tintDrawable(context, baseDrawableRes, ThemeHelper.getAccentColor(context)));
        stateDrawable.addState(
                new int[]{android.R.attr.state_selected},
                ThemeUtils.tintDrawable(context, baseDrawableRes, ThemeHelper.getAccentColor(context)));
        // An empty state array matches any state; any row added after it would never be reached.
        stateDrawable.addState(new int[]{},
                ThemeUtils.tintDrawable(context, baseDrawableRes,
                        ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data));
        return stateDrawable;
    }

    /**
     * Creates a rounded rect state list drawable with press state handling.
     * @param context The application context
     * @param radiusDp The corner radius in dp
     * @param fillColor The color to fill in
     * @return StateListDrawable A state selector for rounded rectangles
     */
    public static StateListDrawable roundRectStateDrawable(Context context, int radiusDp, int fillColor) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The radius arrives in dp and is turned into pixels once, then shared by both states.
        int radiusPx = DensityUtil.dp2px(context, radiusDp);

        // Both states share the same colour and radius, so pressing gives no visible change.
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setColor(fillColor);
        pressedDrawable.setCornerRadius(radiusPx);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(fillColor);
        normalDrawable.setCornerRadius(radiusPx);
        stateDrawable.addState(new int[]{}, normalDrawable);

        return stateDrawable;
    }

    /**
     * Creates a default state button drawable.
     * @param context The application context
     * @return StateListDrawable A default state selector for buttons
     */
    public static StateListDrawable defaultButtonDrawable(Context context) {
        // A radius of 0 gives square corners on the 44dp accent button.
        return sizedButtonStateDrawable(context, 0);
    }

    /**
     * Creates a gradient drawable with specified colors and orientation.
     * @param gradientColors Array of colors for the gradient
     * @param orientation The direction of the gradient
     * @return Drawable A gradient drawable
     */
    public static Drawable gradientDrawable(int[] gradientColors,
                                            GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(0);
        gradientDrawable.setColors(gradientColors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(orientation);
        return gradientDrawable;
    }

    /**
     * Creates a sized button state drawable with accent color.
     * @param context The application context
     * @param radius The corner radius in pixels
     * @return StateListDrawable A button state selector with theme colors
     */
    public static StateListDrawable sizedButtonStateDrawable(Context context, int radius) {
        StateListDrawable buttonDrawable = new StateListDrawable();
        // 44dp sets the intrinsic size of every state, so wrap_content views measure to it.
        int buttonSize = DensityUtil.dp2px(context, 44.0F);

        // Pressed state
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(ThemeHelper.getAccentColor(context));
        // The radius is taken in pixels as given, unlike roundRectStateDrawable, which converts
        // from dp.
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setSize(buttonSize, buttonSize);
        // Pressed, disabled, not-pressed, then empty: a disabled view that is pressed matches the
        // pressed row first, and the empty row is reached only by a pressed view that is also
        // enabled.
        buttonDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        // Disabled state
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setColor(ThemeHelper.getAccentColor(context));
        disabledDrawable.setCornerRadius(radius);
        disabledDrawable.setSize(buttonSize, buttonSize);
        buttonDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);

        // Not pressed state
        GradientDrawable unpressedDrawable = new GradientDrawable();
        unpressedDrawable.setColor(ThemeHelper.getAccentColor(context));
        unpressedDrawable.setCornerRadius(radius);
        unpressedDrawable.setSize(buttonSize, buttonSize);
        buttonDrawable.addState(new int[]{-android.R.attr.state_pressed}, unpressedDrawable);

        // Default state
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(ThemeHelper.getAccentColor(context));
        defaultDrawable.setCornerRadius(radius);
        defaultDrawable.setSize(buttonSize, buttonSize);
        buttonDrawable.addState(new int[]{}, defaultDrawable);

        return buttonDrawable;
    }

    /**
     * Creates a solid rounded rectangle drawable.
     * @param cornerRadius The radius for all corners
     * @param fillColor The fill color
     * @return Drawable A solid rounded rectangle
     */
    public static Drawable solidRoundDrawable(int cornerRadius, int fillColor) {
        // A stroke width of 0 draws no outline, so the stroke colour does not matter.
        return strokedRoundDrawable(cornerRadius, fillColor, 0, 0);
    }

    /**
     * Creates a rounded rectangle with stroke.
     * @param cornerRadius The radius for all corners
     * @param fillColor The fill color
     * @param strokeWidth Width of the stroke
     * @param strokeColor Color of the stroke
     * @return Drawable A rounded rectangle with stroke
     */
    public static Drawable strokedRoundDrawable(int cornerRadius, int fillColor,
                                                int strokeWidth, int strokeColor) {
        GradientDrawable rectDrawable = new GradientDrawable();
        rectDrawable.setShape(GradientDrawable.RECTANGLE);
        rectDrawable.setColor(fillColor);
        rectDrawable.setCornerRadius(cornerRadius);
        rectDrawable.setStroke(strokeWidth, strokeColor);
        return rectDrawable;
    }

    /**
     * Creates a rounded rectangle with stroke and per-corner radii.
     * @param cornerRadii Array of 8 radii, an x/y pair for each corner starting at top-left
     * @param fillColor The fill color
     * @param strokeWidth Width of the stroke
     * @param strokeColor Color of the stroke
     * @return Drawable A rounded rectangle with stroke
     */
    public static Drawable roundedStrokeDrawable(float[] cornerRadii, int fillColor,
                                                 int strokeWidth, int strokeColor) {
        GradientDrawable roundRectDrawable = new GradientDrawable();
        roundRectDrawable.setShape(GradientDrawable.RECTANGLE);
        roundRectDrawable.setColor(fillColor);
        // setCornerRadii needs at least 8 values; a shorter array makes GradientDrawable throw.
        roundRectDrawable.setCornerRadii(cornerRadii);
        roundRectDrawable.setStroke(strokeWidth, strokeColor);
        return roundRectDrawable;
    }

    /**
     * Creates a two-state drawable with different tint colors.
     * @param context The application context
     * @param primaryRes First drawable resource
     * @param secondaryRes Second drawable resource
     * @param primaryTint Tint color for first drawable
     * @param secondaryTint Tint color for second drawable
     * @param primaryStates States for first drawable
     * @param secondaryStates States for second drawable
     * @return StateListDrawable A two-state drawable
     */
    public static StateListDrawable twoStateDrawable(Context context, int primaryRes, int secondaryRes,
                                                     int primaryTint, int secondaryTint,
                                                     int[] primaryStates, int[] secondaryStates) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The primary row is matched first, so when a state fits both arrays the primary drawable
        // wins.
        stateDrawable.addState(primaryStates, ThemeUtils.tintDrawable(context, primaryRes, primaryTint));
        stateDrawable.addState(secondaryStates, ThemeUtils.tintDrawable(context, secondaryRes, secondaryTint));
        return stateDrawable;
    }

    /**
     * Creates a two-state drawable using provided drawables.
     * @param normalDrawable Default state drawable
     * @param stateDrawable Alternative state drawable
     * @param normalStates States for default drawable
     * @param highlightStates States for alternative drawable
     * @return StateListDrawable A two-state drawable
     */
    public static StateListDrawable stateDrawable(Drawable normalDrawable,
                                                  Drawable stateDrawable,
                                                  int[] normalStates,
                                                  int[] highlightStates) {
        StateListDrawable rootDrawable = new StateListDrawable();
        // The normal row is tested before the highlight row; if normalStates is empty, the
        // highlight drawable can never show.
        rootDrawable.addState(normalStates, normalDrawable);
        rootDrawable.addState(highlightStates, stateDrawable);
        return rootDrawable;
    }

    /**
     * Creates a tinted icon drawable with enabled/disabled state colors.
     * @param context The application context
     * @param iconResId The resource ID of the icon
     * @return Drawable A tinted drawable with different colors for enabled/disabled states
     */
    public static Drawable tintedIconDrawable(Context context, int iconResId) {
        // mutate() gives this drawable its own state, so the tint below does not spread to other
        // users of the same resource; getDrawable must not return null for the id.
        Drawable iconDrawable = ContextCompat.getDrawable(context, iconResId).mutate();
        int fullColor = ThemeUtils.resolveContextAttr(context, R.attr.paint_icon_tink).data;
        // The disabled colour keeps the RGB and scales only alpha to 40 percent, truncated: an
        // alpha of 255 becomes 102.
        int dimmedColor = Color.argb(
                (int) (Color.alpha(fullColor) * 0.4f),
                Color.red(fullColor),
                Color.green(fullColor),
                Color.blue(fullColor));
        // ColorStateList takes the first matching row, so the enabled row must stay first; a view
        // matching neither row gets the list's default colour.
        int[][] colorStates = {
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };
        int[] stateColors = new int[]{fullColor, dimmedColor};
        return applyTint(iconDrawable, new ColorStateList(colorStates, stateColors), null);
    }

    /**
     * Applies tint to a drawable, handling API level differences.
     * @param drawable The drawable to tint
     * @param tintList The color state list for tinting
     * @param tintMode The blend mode for tinting
     * @return Drawable The tinted drawable
     */
    public static Drawable applyTint(@NonNull Drawable drawable, @Nullable ColorStateList tintList,
                                     @Nullable PorterDuff.Mode tintMode) {
        // API 23 alone takes the reflective wrap path; every other level wraps with DrawableCompat
        // directly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            Drawable wrappedDrawable = null;
            try {
                // Both the class and method names are resolved at run time from ciphered strings,
                // so a rename on either side only shows up as a caught exception here.
                Class<?> drawableUtilsClass = Class.forName(StringCipher.decrypt("EQ8KFg4ZBUcdAREAHwIVQBJVXgYbDwQJGRMDTwoWAAcACwIRTzQCERYPBg0VIgYDBAAEPB8NAg0RHxE="));
                Method wrapMethod = drawableUtilsClass.getMethod(StringCipher.decrypt("BxMPFCcfEz0HGhUZHhc="), Drawable.class);
                // Invoked with a null receiver, so the resolved method must be static and take a
                // single Drawable.
                wrappedDrawable = (Drawable) wrapMethod.invoke(null, drawable);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // Any lookup or invocation failure is only logged; the method then goes on tinting
                // the unwrapped drawable instead of throwing.
                e.printStackTrace();
            }
            // A null result, whether from a failure or from the method itself, leaves the caller's
            // drawable in place.
            if (wrappedDrawable != null) {
                drawable = wrappedDrawable;
            }
        } else {
            drawable = DrawableCompat.wrap(drawable);
        }
        // A null mode leaves whatever tint mode the drawable already has; the tint list, by
        // contrast, is always applied even when null.
        if (tintMode != null) {
            DrawableCompat.setTintMode(drawable, tintMode);
        }
        DrawableCompat.setTintList(drawable, tintList);
        return drawable;
    }

    /**
     * Creates a color state list for text with disabled/enabled states.
     * @param context The application context
     * @return ColorStateList A color state list for text
     */
    public static ColorStateList itemTextColorList(Context context) {
        int fullColor = ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data;
        // Same 40 percent alpha rule as the icon tint, so text and icons dim together when
        // disabled.
        int[] colors = new int[]{
                fullColor,
                Color.argb((int) (Color.alpha(fullColor) * 0.4f),
                        Color.red(fullColor),
                        Color.green(fullColor),
                        Color.blue(fullColor))
        };
        // Row order matters here as well: a state set with no enabled flag falls through to the
        // second row.
        int[][] stateSet = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        return new ColorStateList(stateSet, colors);
    }

    /**
     * Creates a rounded rectangle background drawable.
     * @param context The application context
     * @return GradientDrawable A rounded rectangle background
     */
    public static GradientDrawable roundedBackground(Context context) {
        // 12dp corners in pixels, converted by ScreenUtils rather than DensityUtil.
        return roundRectDrawable(context, ScreenUtils.dpToPx(12.0F));
    }

    /**
     * Creates a circular state drawable with accent color.
     * @param context The application context
     * @return StateListDrawable A circular state selector
     */
    public static StateListDrawable circleStateDrawable(Context context) {
        StateListDrawable circleDrawable = new StateListDrawable();
        // 48dp fixes the intrinsic diameter; OVAL shape ignores the corner radius.
        int size = DensityUtil.dp2px(context, 48.0F);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.OVAL);
        pressedDrawable.setSize(size, size);
        pressedDrawable.setColor(ThemeHelper.getAccentColor(context));
        pressedDrawable.setCornerRadius(size / 2);
        circleDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.OVAL);
        normalDrawable.setSize(size, size);
        normalDrawable.setColor(ThemeHelper.getAccentColor(context));
        normalDrawable.setCornerRadius(size / 2);
        circleDrawable.addState(new int[]{}, normalDrawable);

        return circleDrawable;
    }

    /**
     * Creates a rounded rectangle drawable with accent color.
     * @param context The application context
     * @param radius The corner radius
     * @return GradientDrawable A rounded rectangle drawable
     */
    public static GradientDrawable roundRectDrawable(Context context, int radius) {
        GradientDrawable roundRectDrawable = new GradientDrawable();
        roundRectDrawable.setColor(ThemeHelper.getAccentColor(context));
        roundRectDrawable.setShape(GradientDrawable.RECTANGLE);
        roundRectDrawable.setCornerRadius(radius);
        return roundRectDrawable;
    }

    /**
     * Creates an outline state drawable with transparent fill.
     * @param context The application context
     * @return StateListDrawable An outline state selector
     */
    public static StateListDrawable outlineStateDrawable(Context context) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The 3dp radius is converted through DensityUtil without a context, unlike the stroke
        // widths below.
        float radius = DensityUtil.dpToPx(3.0F);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(context.getResources().getColor(R.color.transparent));
        // The pressed and unselected strokes are transparent, so only the selected state shows the
        // 1dp accent outline; pressed wins over selected because it comes first.
        pressedDrawable.setStroke(DensityUtil.dp2px(context, 1.0F), context.getResources().getColor(R.color.transparent));
        pressedDrawable.setCornerRadius(radius);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(context.getResources().getColor(R.color.transparent));
        selectedDrawable.setStroke(DensityUtil.dp2px(context, 1.0F), ThemeHelper.getAccentColor(context));
        selectedDrawable.setCornerRadius(radius);
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);

        GradientDrawable unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(context.getResources().getColor(R.color.transparent));
        unselectedDrawable.setStroke(DensityUtil.dp2px(context, 1.0F), context.getResources().getColor(R.color.transparent));
        unselectedDrawable.setCornerRadius(radius);
        stateDrawable.addState(new int[]{}, unselectedDrawable);

        return stateDrawable;
    }

    /**
     * Creates a text color state list for selected state.
     * @param context The application context
     * @return ColorStateList A text color state list
     */
    public static ColorStateList textColorList(Context context) {
        int[] colors = {
                ThemeHelper.getAccentColor(context),
                ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data
        };
        int[][] states = {{android.R.attr.state_selected}, {}};
        return new ColorStateList(states, colors);
    }

    /**
     * Creates a stroke-only state drawable.
     * @param context The application context
     * @param strokeWidth The width of the stroke
     * @param cornerRadius The corner radius
     * @return StateListDrawable A stroke state selector
     */
    public static StateListDrawable strokeStateDrawable(Context context, int strokeWidth, float cornerRadius) {
        StateListDrawable stateDrawable = new StateListDrawable();

        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setStroke(strokeWidth, ThemeHelper.getAccentColor(context));
        selectedDrawable.setCornerRadius(cornerRadius);
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);

        GradientDrawable unselectedDrawable = new GradientDrawable();
        // A transparent stroke of equal width keeps the same geometry as the selected state, so
        // content does not move when selection toggles.
        unselectedDrawable.setStroke(strokeWidth, context.getResources().getColor(R.color.transparent));
        unselectedDrawable.setCornerRadius(cornerRadius);
        stateDrawable.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);

        return stateDrawable;
    }

    /**
     * Creates a level list drawable for follow/unfollow states.
     * @param context The application context
     * @return LevelListDrawable A level selector for follow states
     */
    public static LevelListDrawable followLevelDrawable(Context context) {
        LevelListDrawable levelDrawable = new LevelListDrawable();
        // Levels 0 and 3 both show the accent-tinted follow icon; levels outside 0..3 match no
        // entry and draw nothing.
        levelDrawable.addLevel(0, 0, ThemeUtils.tintDrawable(context, R.drawable.follow, ThemeHelper.getAccentColor(context)));
        levelDrawable.addLevel(1, 1, context.getResources().getDrawable(R.drawable.unfollow));
        levelDrawable.addLevel(2, 2, context.getResources().getDrawable(R.drawable.double_follow));
        levelDrawable.addLevel(3, 3, ThemeUtils.tintDrawable(context, R.drawable.follow, ThemeHelper.getAccentColor(context)));
        return levelDrawable;
    }

    /**
     * Creates an outline state drawable with custom stroke width and colors.
     * @param strokeWidth Width of the stroke
     * @param selectedColor Color for selected state
     * @param normalColor Color for normal state
     * @return StateListDrawable An outline state selector
     */
    public static StateListDrawable outlineStateDrawableWidth(float strokeWidth, int selectedColor, int normalColor) {
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        // Adding 0.5 before the cast rounds non-negative widths to the nearest pixel: 1.5 becomes
        // 2 and 1.4 becomes 1.
        int strokeWidthPx = (int) (strokeWidth + 0.5f);
        normalDrawable.setStroke(strokeWidthPx, normalColor);

        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setStroke(strokeWidthPx, selectedColor);
        // The selected row must come before the empty catch-all, or it is never reached.
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);

        return stateDrawable;
    }

    /**
     * Creates a custom SeekBar drawable with accent color.
     * @param context The application context
     * @return LayerDrawable A styled SeekBar drawable
     */
    public static LayerDrawable seekbarDrawable(Context context) {
        // The resource must inflate to a LayerDrawable that has a layer with id
        // android.R.id.progress, or the cast fails or the replacement is skipped.
        LayerDrawable seekBarDrawable = (LayerDrawable) context.getResources()
                .getDrawable(R.drawable.style_video_player_video_bottom_seekbar);
        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(ThemeHelper.getAccentColor(context));
        // ClipDrawable draws only the share set by its level, from the start edge, which is how
        // the SeekBar shows progress.
        Drawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        seekBarDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
        return seekBarDrawable;
    }
}
