package net.melteria.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.melteria.draw.R;

public class CanvasRateSettingView extends LinearLayout implements View.OnClickListener {
    public interface CanvasRateEventListener {
        void onRate16To9Selected();

        void onRate4To3Selected();

        void onRate1To1Selected();
    }

    View mRate16_9View;
    View mRate4_3View;
    View mRate1_1View;
    View mCloseView;
    CanvasRateEventListener canvasRateSettingViewEventListener;

    public CanvasRateSettingView(Context context) {
        super(context);
    }

    public CanvasRateSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasRateSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CanvasRateSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        // 关闭
        if (v.equals(mCloseView)) {
            setVisibility(GONE);
            return;
        }

        // 回调
        if (canvasRateSettingViewEventListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rate_16_9:
                canvasRateSettingViewEventListener.onRate16To9Selected();
                break;
            case R.id.rate_4_3:
                canvasRateSettingViewEventListener.onRate4To3Selected();
                break;
            case R.id.rate_1_1:
                canvasRateSettingViewEventListener.onRate1To1Selected();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRate16_9View = findViewById(R.id.rate_16_9);
        mRate4_3View = findViewById(R.id.rate_4_3);
        mRate1_1View = findViewById(R.id.rate_1_1);
        mCloseView = findViewById(R.id.close);

        mRate16_9View.setOnClickListener(this);
        mRate4_3View.setOnClickListener(this);
        mRate1_1View.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
    }

    public void setCanvasRateSettingViewEventListener(CanvasRateEventListener canvasRateSettingViewEventListener) {
        this.canvasRateSettingViewEventListener = canvasRateSettingViewEventListener;
    }
}
