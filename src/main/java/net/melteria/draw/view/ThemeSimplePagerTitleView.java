/*
 * Pager title view whose normal and selected colours come from the top-bar theme attributes of its
 * context, adjusted by ThemeHelper.getNavBarTitleColor. The theme parameter of initColors is never
 * read.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;

import theme.ThemeUtils;

public class ThemeSimplePagerTitleView extends SimplePagerTitleView {
    public ThemeSimplePagerTitleView(Context context) {
        super(context);
    }

    public void initColors(Resources.Theme theme) {
        int normalColorV = ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal).data;
        // The false and true flags choose the normal and the selected variant of the colour.
        mNormalColor = ThemeHelper.getNavBarTitleColor(false, normalColorV);
        int selColorV = ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_sel).data;
        mSelectedColor = ThemeHelper.getNavBarTitleColor(true, selColorV);
    }

    /**
     * Of the two constructors, only this one sets the themed colours. The other keeps the
     * superclass defaults.
     */
    public ThemeSimplePagerTitleView(Context context, Resources.Theme theme) {
        super(context);

        initColors(theme);
    }
}
