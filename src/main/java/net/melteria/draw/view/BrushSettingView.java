package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

/**
 * One setting of a brush or a tool: a title, a slider between a minimum and a maximum in fixed steps,
 * the value shown as the type says, and an optional switch.
 */
public class BrushSettingView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /** How the value is shown. */
    public enum SettingType {
        NORMAL, INTEGER, NUMBER, DECIMAL, FLOAT, PERCENT, ANGLE, SIZE, VALUE, SLIDER, SEEK_BAR
    }

    public interface BrushSettingListener {
        void onStartTrackListener(BrushSettingView view);

        void onStopTrackListener(BrushSettingView view, float value);

        void onValueChangeListener(BrushSettingView view, float value);

        void onSwitchCheckListener(BrushSettingView view, boolean checked);

        default void onClickEditValueView(BrushSettingView view) {
        }

        /** Asked for when a preview of the setting's effect is wanted. */
        default void onRequestGetPreview() {
        }
    }

    private final TextView titleView;
    private final TextView valueView;
    private final SeekBar seekBar;
    private final Switch groupSwitch;
    private BrushSettingListener listener;
    private SettingType type = SettingType.NORMAL;
    private float min;
    private float max = 1f;
    private float step = 1f;
    private int offset;

    public BrushSettingView(Context context) {
        this(context, null);
    }

    public BrushSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        groupSwitch = new Switch(context);
        groupSwitch.setVisibility(GONE);
        titleView = new TextView(context);
        seekBar = new SeekBar(context);
        valueView = new TextView(context);
        addView(groupSwitch);
        addView(titleView);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueView);
        seekBar.setOnSeekBarChangeListener(this);
        groupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onSwitchCheckListener(BrushSettingView.this, isChecked);
                }
            }
        });
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickEditValueView(BrushSettingView.this);
                }
            }
        });
    }

    /**
     * Sets the setting up: the switch shows when switchTitle is given; offset is the progress origin;
     * flags: [0] the value can be edited by tapping it.
     */
    public void setupInfo(String switchTitle, String title, float min, float max, int offset, SettingType type,
                          float step, BrushSettingListener listener, boolean... flags) {
        this.min = min;
        this.max = max;
        this.offset = offset;
        this.type = type;
        this.step = step > 0 ? step : 1f;
        this.listener = listener;
        titleView.setText(title);
        if (switchTitle != null) {
            groupSwitch.setText(switchTitle);
            groupSwitch.setVisibility(VISIBLE);
        } else {
            groupSwitch.setVisibility(GONE);
        }
        valueView.setClickable(flags.length > 0 && flags[0]);
        seekBar.setMax(Math.round((max - min) / this.step));
        showValue();
    }

    public void setMinMaxValue(float min, float max) {
        float value = getValue();
        this.min = min;
        this.max = max;
        seekBar.setMax(Math.round((max - min) / step));
        setProgressFromBrushValue(Math.max(min, Math.min(max, value)));
    }

    /** The value the slider stands at. */
    public float getValue() {
        return min + seekBar.getProgress() * step;
    }

    /** Moves the slider to a value (clamped to the range). */
    public void setProgressFromBrushValue(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        seekBar.setProgress(Math.round((clamped - min) / step));
        showValue();
    }

    public void setProgressFromBrushValue(int value) {
        setProgressFromBrushValue((float) value);
    }

    /** Moves the slider to a position, in steps from the minimum. */
    public void setProgressValue(int progress) {
        seekBar.setProgress(progress);
        showValue();
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    public void setMarginBottom(int margin) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), margin);
    }

    public Switch getGroup_switch() {
        return groupSwitch;
    }

    public BrushSettingListener getEventListner() {
        return listener;
    }

    public void setEventListner(BrushSettingListener listener) {
        this.listener = listener;
    }

    private void showValue() {
        float value = getValue();
        String text;
        switch (type) {
            case PERCENT:
                text = Math.round(value * 100) + "%";
                break;
            case ANGLE:
                text = Math.round(value) + "°";
                break;
            case FLOAT:
            case DECIMAL:
                text = String.format(Locale.US, "%.2f", value);
                break;
            default:
                text = String.valueOf(Math.round(value));
                break;
        }
        valueView.setText(text);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showValue();
        if (fromUser && listener != null) {
            listener.onValueChangeListener(this, getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackListener(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackListener(this, getValue());
            listener.onRequestGetPreview();
        }
    }
}
