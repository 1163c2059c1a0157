// Stand-in for RImageView (com.ruffian.library, not served): a AppCompatImageView whose rounded background its helper draws.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RImageView extends AppCompatImageView {
    private RBaseHelper helper;

    public RImageView(Context context) {
        super(context);
    }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
