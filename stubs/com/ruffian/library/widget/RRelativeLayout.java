// Stand-in for RRelativeLayout (com.ruffian.library, not served): a RelativeLayout whose rounded background its helper draws.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ruffian.library.widget.helper.ShapeHelper;

public class RRelativeLayout extends RelativeLayout {
    private ShapeHelper helper;

    public RRelativeLayout(Context context) {
        super(context);
    }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShapeHelper getHelper() {
        if (helper == null) {
            helper = new ShapeHelper(this);
        }
        return helper;
    }
}
