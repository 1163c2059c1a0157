package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.melteria.draw.R;

public class RecommendTypePagerTitleView extends SimplePagerTitleView {
    public RecommendTypePagerTitleView(Context context) {
        super(context);
    }
    public void initColors(Resources.Theme theme){

        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.normal_text_color,typedValue, true);
        mNormalColor =typedValue.data;
        theme.resolveAttribute(R.attr.name_text_color,typedValue, true);
        mSelectedColor =typedValue.data;
    }
    public RecommendTypePagerTitleView(Context context, Resources.Theme theme) {
        super(context);
        initColors(theme);
    }



}
