// Stand-in for REditText (com.ruffian.library, not served): a AppCompatEditText whose rounded background its helper draws.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

import com.ruffian.library.widget.helper.RBaseHelper;

public class REditText extends AppCompatEditText {
    private RBaseHelper helper;

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public REditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
