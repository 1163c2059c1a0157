/*
 * An empty-state panel holding a hint image and a hint text, both bound by id from the inflated
 * layout.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;

public class NoDataView extends RelativeLayout {

    ImageView nodata_hint_img;
    TextView nodata_hint_tv;

    public NoDataView(Context context) {
        super(context);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHintImage() {
    }

    public void setHintText(String text) {
        // onFinishInflate must have run first, since nodata_hint_tv is bound only there.
        nodata_hint_tv.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up once at inflation; a layout missing either id leaves that
        // field null.
        nodata_hint_img = (ImageView) findViewById(R.id.nodata_hint_img);
        nodata_hint_tv = (TextView) findViewById(R.id.nodata_hint_tv);
    }
}
