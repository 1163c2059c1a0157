package net.melteria.draw.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.RequiresApi;
import app.crypto.StringCipher;


/**
 * 自定义DatePicker继承extends
 * 重写onFinishInflate()方法。
 */
public class YearMonthDataPicker extends DatePicker {


    public YearMonthDataPicker(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View dayPicker = findViewById(getContext().getResources().getIdentifier(StringCipher.decrypt(""), null, null));
        if (null != dayPicker) {
            dayPicker.setVisibility(View.GONE);
        }
    }

    public YearMonthDataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YearMonthDataPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public YearMonthDataPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
