package net.melteria.draw.theme;

import android.content.res.Resources;
import android.view.View;

import java.lang.ref.WeakReference;

import theme.ThemeUtils;

/**
 * One themed property of one view: applyTheme pushes the value of attrId (or the state drawables)
 * from the theme being applied onto the view. The view is held weakly.
 */
public abstract class ViewSetter {

    public enum CompoundDrawableDir {
        NONE, LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * The reference is weak so the themed view can still be collected. After that, get() returns
     * null for subclasses.
     */
    protected WeakReference<View> viewRef;
    protected int attrId;
    protected int[] attrs;
    protected int[][] stateSets;
    protected int[] drawableIds;
    protected CompoundDrawableDir compoundDir = CompoundDrawableDir.NONE;

    /**
     * Only attrId is set here. The attrs, stateSets and drawableIds arrays stay null.
     */
    public ViewSetter(View view, int attrId) {
        this.viewRef = new WeakReference<>(view);
        this.attrId = attrId;
    }

    /**
     * attrId stays 0 here.
     */
    public ViewSetter(View view, int[] attrs, int[][] stateSets, int[] drawableIds) {
        this.viewRef = new WeakReference<>(view);
        this.attrs = attrs;
        this.stateSets = stateSets;
        this.drawableIds = drawableIds;
    }

    public abstract void applyTheme(Resources.Theme theme, int themeId);

    protected int resolveColor(Resources.Theme theme, int attr) {
        // This returns the raw data of the resolved attribute, which for a color attribute is the
        // color itself.
        return ThemeUtils.resolveThemeAttr(theme, attr).data;
    }
}
