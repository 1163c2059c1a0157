// Stand-in for JPTabBar (com.jpeng.jptabbar, not served): the bottom tab bar, a horizontal row that its tabs fill
// evenly; the app only subclasses it.
package com.jpeng.jptabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class JPTabBar extends LinearLayout {
    public JPTabBar(Context context) {
        this(context, null);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JPTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWeightSum(0);
    }
}
