package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import net.melteria.draw.R;

public class WaterMarkViewTiny extends AppCompatTextView {

    private boolean hasInit = false;

    public WaterMarkViewTiny(Context context) {
        super(context);
        init();
    }

    public WaterMarkViewTiny(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkViewTiny(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (hasInit) return;
        hasInit = true;
        int margNormal = (int) getResources().getDimension(R.dimen.margin_normal_half);
        setTextSize(12);
        setTextColor(0xbaffffff);
        float paddingV = margNormal;
        setShadowLayer(2, 1, 1, 0xff888888);
        setPadding(margNormal, margNormal, (int) (paddingV * 1.5), margNormal);
    }

    public void setLarge() {
        int margNormal = (int) getResources().getDimension(R.dimen.margin_normal_half);
        setTextSize(16);
        setTextColor(0xbaffffff);
        float paddingV = margNormal;
        setShadowLayer(3, 2, 2, 0xff888888);
        setPadding(margNormal, margNormal, (int) (paddingV * 1.5), margNormal);
    }
}
