/*
 * Motion-blur angle control. After inflation it looks up the name label, value label, value
 * background and RotateCircleView, and sizes the circle to a 70dp square. Angle changes from the
 * circle are sent to the registered listener and shown on the value label as a whole number
 * followed by a suffix string. setAngle sets both the label and the circle from code, and a tap on
 * the value background is reported through onBgClick.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ruffian.library.widget.RFrameLayout;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;

import app.crypto.StringCipher;

public class MotionBlurCircleView extends RelativeLayout implements View.OnClickListener {
    private TextView tv_name, tv_value;
    private RFrameLayout bg_value;
    private RotateCircleView circle_view;
    private MotionBlurEventListener eventListener;

    public MotionBlurCircleView(Context context) {
        super(context);
    }

    public MotionBlurCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionBlurCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MotionBlurCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before bindListener, because the listeners are attached to the views
        // it looks up.
        initView();
        bindListener();
        initData();
    }

    private void initData() {
    }

    private void bindListener() {
        circle_view.setAngleValueChangeListener(new RotateCircleView.AngleValueChangeListener() {
            @Override
            public void onAngleChanged(float angle) {
                if (eventListener!=null)
                    eventListener.onAngleChanged(angle);
                // The cast truncates toward zero, so 45.9 is shown as 45 and -3.7 as -3, each
                // followed by the same suffix.
                tv_value.setText(((int) angle) + StringCipher.decrypt("stE="));
            }
        });
        bg_value.setOnClickListener(this);
    }

    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        bg_value = findViewById(R.id.bg_value);
        tv_value = findViewById(R.id.tv_value);
        circle_view = findViewById(R.id.circle_view);
        circle_view.initSize(ScreenUtils.dpToPx(70), ScreenUtils.dpToPx(70));

    }

    public void setEventChangeListener(MotionBlurEventListener listener) {
        this.eventListener = listener;
    }

    public void setTvValue(String value) {
        tv_value.setText(value);
    }

    /**
     * Uses the same truncation and suffix as the circle callback, so labels set from code match
     * those shown while dragging.
     */
    public void setTvValue(double angle) {
        tv_value.setText(((int) angle) + StringCipher.decrypt("stE="));
    }

    public void setAngle(double angle) {
        setTvValue(angle);
        circle_view.setAngle(angle);
    }

    @Override
    public void onClick(View v) {
        // Only the value background has this view as its listener, and the id check keeps any
        // other sender from reaching onBgClick.
        if (v.getId() == R.id.bg_value) {
            if (eventListener != null) {
                eventListener.onBgClick(v);
            }
        }
    }

    public interface MotionBlurEventListener {
        void onAngleChanged(float angle);

        void onBgClick(View view);
    }
}
