// Stand-in for RLinearLayout (com.ruffian.library, not served): a LinearLayout whose rounded background its helper draws.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ruffian.library.widget.helper.ShapeHelper;

public class RLinearLayout extends LinearLayout {
    private ShapeHelper helper;

    public RLinearLayout(Context context) {
        super(context);
    }

    public RLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShapeHelper getHelper() {
        if (helper == null) {
            helper = new ShapeHelper(this);
        }
        return helper;
    }
}
