// Stand-in for RLinearLayout (com.ruffian.library, not served): a LinearLayout whose rounded background its helper draws.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RLinearLayout extends LinearLayout {
    private RBaseHelper helper;

    public RLinearLayout(Context context) {
        super(context);
    }

    public RLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RBaseHelper getHelper() {
        // The helper is made lazily and XML attributes are ignored; the library builds it from
        // those attributes in the constructor.
        if (helper == null) {
            helper = new RBaseHelper(this);
        }
        return helper;
    }
}
