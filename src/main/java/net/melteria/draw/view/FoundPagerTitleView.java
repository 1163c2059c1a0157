/*
 * Provides a SimplePagerTitleView whose normal and selected text colours come from two theme
 * attributes. The two-argument constructor or a later initColors call resolves them; the
 * one-argument constructor keeps the base class colours.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.melteria.draw.R;

public class FoundPagerTitleView extends SimplePagerTitleView {

    public FoundPagerTitleView(Context context) {
        super(context);
    }
    public FoundPagerTitleView(Context context, Resources.Theme theme) {
        super(context);
        initColors(theme);
    }

    public void initColors(Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        // One TypedValue is reused, and each resolveAttribute overwrites it, so data is read right
        // after each call.
        theme.resolveAttribute(R.attr.topbar_textColor_normal_new, typedValue, true);
        mNormalColor = typedValue.data;
        theme.resolveAttribute(R.attr.topbar_textColor_sel_new, typedValue, true);
        mSelectedColor = typedValue.data;
    }
}
