/*
 * Pop-up panel for choosing the GIF frame rate, wired to its inflated children in onFinishInflate.
 * A BrushSettingView serves as the numeric control, and each value change goes out at once through
 * onRateChanged. The close and confirm buttons call onClose or onSure with the current value and
 * then hide the panel. One RateSettingListener is registered, and setValue presets the control
 * once inflation has finished.
 */
package net.melteria.draw.paint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.view.BrushSettingView;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class GifRateSettingView extends FrameLayout {
    private View mCloseView;
    private View mSureView;
    private BrushSettingView mRateSettingView;
    /**
     * Optional listener; each callback checks it for null, so the panel still hides when none is
     * set.
     */
    private GifRateSettingView.RateSettingListener mGifRateSettingViewEvent;

    public GifRateSettingView(Context context) {
        super(context);
    }

    public GifRateSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifRateSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        View view = findViewById(R.id.gif_rate_content);
        // The rounded, stroked background is built at 8dp from the theme attributes bg_draw_top
        // and all_line_gray, so it follows the active theme.
        view.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dp(8.0F), ThemeUtils.resolveContextAttr(context, R.attr.bg_draw_top).data, 1, ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data));


        mRateSettingView = findViewById(R.id.rate_setting);
        mCloseView = findViewById(R.id.close);
        mSureView = findViewById(R.id.sure);

        // Set up as a NUMBER setting labelled with rate_setting_word; only the value-change
        // callback acts, and the other callbacks are empty.
        mRateSettingView.setupInfo(null, getResources().getString(R.string.rate_setting_word), 1.0F, 24.0F, 0, BrushSettingView.SettingType.NUMBER, 1.0F, new BrushSettingView.BrushSettingListener() {
            @Override
            public void onRequestGetPreview() {

            }

            @Override
            public void onValueChangeListener(BrushSettingView view, float value) {
                if (mGifRateSettingViewEvent != null) {
                    // The float is truncated to int, so 12.7 is reported as 12.
                    mGifRateSettingViewEvent.onRateChanged((int) value);
                }
            }

            @Override
            public void onStartTrackListener(BrushSettingView view) {

            }

            @Override
            public void onStopTrackListener(BrushSettingView view, float value) {

            }

            @Override
            public void onSwitchCheckListener(BrushSettingView view, boolean isChecked) {

            }

            @Override
            public void onClickEditValueView(BrushSettingView view) {

            }
        });

        // One listener serves both buttons and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.close:

                        // The listener is told first and then the panel hides; both buttons hide
                        // it whether or not a listener is set.
                        if (mGifRateSettingViewEvent != null) {
                            mGifRateSettingViewEvent.onClose();
                        }

                        GifRateSettingView.this.setVisibility(View.GONE);
                        break;

                    case R.id.sure:
                        // Reads the control's value at confirmation time and passes it truncated
                        // to int, as onRateChanged does.
                        float rate = mRateSettingView.getValue();
                        if (mGifRateSettingViewEvent != null) {
                            mGifRateSettingViewEvent.onSure((int) rate);
                        }

                        GifRateSettingView.this.setVisibility(View.GONE);
                        break;
                }
            }
        };

        mCloseView.setOnClickListener(listener);
        mSureView.setOnClickListener(listener);
    }

    public void setGifRateSettingViewEvent(GifRateSettingView.RateSettingListener gifRateSettingViewEvent) {
        mGifRateSettingViewEvent = gifRateSettingViewEvent;
    }

    /**
     * Moves the control to the given rate through setProgressFromBrushValue. Calling this before
     * onFinishInflate throws, because mRateSettingView is still null.
     */
    public void setValue(int value) {
        mRateSettingView.setProgressFromBrushValue(value);
    }

    /**
     * onRateChanged fires on each change, while onSure and onClose fire once as the panel is
     * dismissed.
     */
    public interface RateSettingListener {
        void onClose();

        void onRateChanged(int value);

        void onSure(int value);
    }
}
