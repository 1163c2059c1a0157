// Stand-in for RTextView (com.ruffian.library, not served): a AppCompatTextView whose rounded background its helper draws.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RTextView extends AppCompatTextView {
    private RBaseHelper helper;

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
