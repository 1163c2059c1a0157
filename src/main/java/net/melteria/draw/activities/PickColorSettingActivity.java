/*
 * A colour-picking settings screen. initView copies values from the PaletteManager singleton and
 * AppPreferences into five switches, two radio groups, two picker previews and a seek bar. Each
 * later user change is written back at once. The activity itself handles the switches and clicks;
 * anonymous listeners handle the radio groups and the seek bar. The palette-top switch also posts
 * a BaseColorTopModel event on EventBus, and the custom-colour row opens BaseColorSettingActivity.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.model.BaseColorTopModel;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.palette.ColorPickerView;

import app.state.AppState;
import app.state.PaletteManager;

import org.greenrobot.eventbus.EventBus;

public class PickColorSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    @BindView(R.id.switch_longPress_takeColor)
    SwitchCompat switch_longPress_takeColor;
    @BindView(R.id.switch_auto_reset_color)
    SwitchCompat switch_auto_reset_color;
    @BindView(R.id.switch_take_color_opt)
    SwitchCompat switch_take_color_opt;
    @BindView(R.id.switch_auto_save_pick_color)
    SwitchCompat switch_auto_save_pick_color;
    @BindView(R.id.switch_paint_palette_top)
    SwitchCompat switch_paint_palette_top;

    @BindView(R.id.paint_setting_custom_color)
    View paint_setting_custom_color;
    @BindView(R.id.take_color_rate_count)
    TextView take_color_rate_count;
    @BindView(R.id.take_color_rate_sb)
    CustomSeekbar take_color_rate_sb;
    @BindView(R.id.color_pick_view_oval)
    ColorPickerView color_pick_view_oval;
    @BindView(R.id.color_pick_view_rect)
    ColorPickerView color_pick_view_rect;
    @BindView(R.id.radiobtn_color_page)
    RadioGroup radiobtn_color_page;
    @BindView(R.id.checkbox_color_precolor)
    RadioButton checkbox_color_precolor;
    @BindView(R.id.checkbox_color_wheel)
    RadioButton checkbox_color_wheel;
    @BindView(R.id.radiobtn_color_mode)
    RadioGroup radiobtn_color_mode;
    @BindView(R.id.checkbox_color_mode_hsv)
    RadioButton checkbox_color_mode_hsv;
    @BindView(R.id.checkbox_color_mode_rgb)
    RadioButton checkbox_color_mode_rgb;

    /**
     * Shared singleton; PencilSettingActivity reads and writes the same instance.
     */
    private PaletteManager settings = PaletteManager.getInstance();

    @Override
    protected void bindListener() {
        paint_setting_custom_color.setOnClickListener(this);
        switch_longPress_takeColor.setOnCheckedChangeListener(this);
        switch_auto_reset_color.setOnCheckedChangeListener(this);

        switch_take_color_opt.setOnCheckedChangeListener(this);
        switch_auto_save_pick_color.setOnCheckedChangeListener(this);

        switch_paint_palette_top.setOnCheckedChangeListener(this);

        color_pick_view_oval.setOnClickListener(this);
        color_pick_view_rect.setOnClickListener(this);

        radiobtn_color_page.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The precolor button stores 0; any other id, including -1 from a cleared group,
                // stores 1. initView applies the reverse mapping.
                if (checkedId == checkbox_color_precolor.getId()) {
                    settings.setBrushSize(0);
                } else {
                    settings.setBrushSize(1);
                }

            }
        });

        radiobtn_color_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The HSV button stores 0, and any other checked id stores 1.
                if (checkedId == checkbox_color_mode_hsv.getId()) {
                    settings.setRowCount(0);
                } else {
                    settings.setRowCount(1);
                }
            }
        });
        take_color_rate_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the shown rate starts at 1, the stored progress at 0
                take_color_rate_count.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The setting is stored only when the thumb is released, not on every step of a
                // drag.
                settings.setSelectedIndex(seekBar.getProgress());
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        switch_longPress_takeColor.setChecked(settings.isRoundedCorners());
        switch_auto_reset_color.setChecked(settings.isAutoSync());
        switch_take_color_opt.setChecked(settings.isShowGradient());
        switch_auto_save_pick_color.setChecked(settings.isEnableAnimation());

        // This switch is backed by AppPreferences, not PaletteManager, and is written back the
        // same way in onCheckedChanged.
        boolean autoSaveOn = AppPreferences.isAutoSaveOn();
        switch_paint_palette_top.setChecked(autoSaveOn);
        // Column count 0 highlights the rect preview and 1 the oval; any other value leaves
        // neither selected.
        int colorPageMode = settings.getColumnCount();
        color_pick_view_rect.setSelected(colorPageMode == 0);
        color_pick_view_oval.setSelected(colorPageMode == 1);

        // Both previews show AppState.defaultColor, so only the selection state tells them apart.
        color_pick_view_rect.setColor(AppState.defaultColor);
        color_pick_view_oval.setColor(AppState.defaultColor);

        int colorPageIndex = settings.getBrushSize();
        radiobtn_color_page.check(colorPageIndex == 0 ? checkbox_color_precolor.getId() : checkbox_color_wheel.getId());
        int colorPickIndex = settings.getRowCount();
        radiobtn_color_mode.check(colorPickIndex == 0 ? checkbox_color_mode_hsv.getId()
                : checkbox_color_mode_rgb.getId());
        // Max 2 gives three steps: progress 0..2, shown as 1..3. For example, a stored index of 2
        // sets progress 2 and the label "3".
        take_color_rate_sb.setMax(2);
        int selectedIndex = settings.getSelectedIndex();
        take_color_rate_sb.setProgress(selectedIndex);
        take_color_rate_count.setText(String.valueOf(selectedIndex + 1));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_longPress_takeColor:
                settings.setRoundedCorners(isChecked);
                break;
            case R.id.switch_auto_reset_color:
                settings.setAutoSync(isChecked);
                break;
            case R.id.switch_take_color_opt:
                settings.setShowGradient(isChecked);
                break;
            case R.id.switch_auto_save_pick_color:
                settings.setEnableAnimation(isChecked);
                break;
            case R.id.switch_paint_palette_top:
                AppPreferences.setAutoSaveOn(isChecked);
                // The event carries the new checked state, after it has been stored in
                // AppPreferences.
                EventBus.getDefault().post(new BaseColorTopModel(isChecked));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paint_setting_custom_color:
                Intent intent = new Intent(this, BaseColorSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.color_pick_view_oval:
                // Clicking the preview that is already selected changes nothing; otherwise the
                // selection swaps and the column count becomes 1.
                if (settings.getColumnCount() != 1) {
                    color_pick_view_oval.setSelected(true);
                    color_pick_view_rect.setSelected(false);
                    settings.setColumnCount(1);
                }
                break;
            case R.id.color_pick_view_rect:
                // Mirror of the oval case: selects rect and stores column count 0.
                if (settings.getColumnCount() != 0) {
                    color_pick_view_oval.setSelected(false);
                    color_pick_view_rect.setSelected(true);
                    settings.setColumnCount(0);
                }
                break;
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_pick_color_setting);
    }
}
