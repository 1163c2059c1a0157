package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.palette.ColorPickerView;

import app.crypto.StringCipher;

public class PickColorSettingActivity_ViewBinding implements Unbinder {
    private PickColorSettingActivity target;

    @UiThread
    public PickColorSettingActivity_ViewBinding(PickColorSettingActivity target, View source) {
        this.target = target;

        target.paint_setting_custom_color = ViewFinder.findRequiredView(source, R.id.paint_setting_custom_color, StringCipher.decrypt(""));
        target.switch_longPress_takeColor = ViewFinder.findRequiredViewAsType(source, R.id.switch_longPress_takeColor, StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_auto_reset_color = ViewFinder.findRequiredViewAsType(source, R.id.switch_auto_reset_color, StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_take_color_opt = ViewFinder.findRequiredViewAsType(source, R.id.switch_take_color_opt, StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_auto_save_pick_color = ViewFinder.findRequiredViewAsType(source, R.id.switch_auto_save_pick_color, StringCipher.decrypt(""), SwitchCompat.class);
        target.color_pick_view_oval = ViewFinder.findRequiredViewAsType(source, R.id.color_pick_view_oval, StringCipher.decrypt(""), ColorPickerView.class);
        target.color_pick_view_rect = ViewFinder.findRequiredViewAsType(source, R.id.color_pick_view_rect, StringCipher.decrypt(""), ColorPickerView.class);
        target.checkbox_color_wheel = ViewFinder.findRequiredViewAsType(source, R.id.checkbox_color_wheel, StringCipher.decrypt(""), RadioButton.class);
        target.checkbox_color_precolor = ViewFinder.findRequiredViewAsType(source, R.id.checkbox_color_precolor, StringCipher.decrypt(""), RadioButton.class);
        target.radiobtn_color_page = ViewFinder.findRequiredViewAsType(source, R.id.radiobtn_color_page, StringCipher.decrypt(""), RadioGroup.class);
        target.radiobtn_color_mode = ViewFinder.findRequiredViewAsType(source, R.id.radiobtn_color_mode, StringCipher.decrypt(""), RadioGroup.class);
        target.checkbox_color_mode_hsv = ViewFinder.findRequiredViewAsType(source, R.id.checkbox_color_mode_hsv, StringCipher.decrypt(""), RadioButton.class);
        target.checkbox_color_mode_rgb = ViewFinder.findRequiredViewAsType(source, R.id.checkbox_color_mode_rgb, StringCipher.decrypt(""), RadioButton.class);
        target.take_color_rate_sb = ViewFinder.findRequiredViewAsType(source, R.id.take_color_rate_sb, StringCipher.decrypt(""), CustomSeekbar.class);
        target.take_color_rate_count = ViewFinder.findRequiredViewAsType(source, R.id.take_color_rate_count, StringCipher.decrypt(""), TextView.class);
        target.switch_paint_palette_top = ViewFinder.findRequiredViewAsType(source, R.id.switch_paint_palette_top, StringCipher.decrypt(""), SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PickColorSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.paint_setting_custom_color = null;
        target.switch_longPress_takeColor = null;
        target.switch_auto_reset_color = null;
        target.switch_take_color_opt = null;
        target.switch_auto_save_pick_color = null;
        target.color_pick_view_oval = null;
        target.color_pick_view_rect = null;
        target.checkbox_color_wheel = null;
        target.checkbox_color_precolor = null;
        target.radiobtn_color_page = null;
        target.radiobtn_color_mode = null;
        target.checkbox_color_mode_hsv = null;
        target.checkbox_color_mode_rgb = null;
        target.take_color_rate_sb = null;
        target.take_color_rate_count = null;
        target.switch_paint_palette_top = null;
    }
}
