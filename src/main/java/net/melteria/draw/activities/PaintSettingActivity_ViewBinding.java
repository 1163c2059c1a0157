package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.CustomSeekbar;

import app.crypto.StringCipher;

public class PaintSettingActivity_ViewBinding implements Unbinder {
    private PaintSettingActivity target;

    @UiThread
    public PaintSettingActivity_ViewBinding(PaintSettingActivity target, View source) {
        this.target = target;

        target.switch_canvas_can_rotate = ViewFinder.findRequiredViewAsType(source, R.id.switch_canvas_can_rotate, StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_auto_show_rate_view = ViewFinder.findRequiredViewAsType(source, R.id.switch_auto_show_rate_view, StringCipher.decrypt(""), SwitchCompat.class);
        target.paint_setting_pickcolor = ViewFinder.findRequiredView(source, R.id.paint_setting_pickcolor, StringCipher.decrypt(""));
        target.paint_setting_show = ViewFinder.findRequiredView(source, R.id.paint_setting_show, StringCipher.decrypt(""));
        target.paint_setting_pressure = ViewFinder.findRequiredView(source, R.id.paint_setting_pressure, StringCipher.decrypt(""));
        target.paint_setting_watermark = ViewFinder.findRequiredView(source, R.id.paint_setting_watermark, StringCipher.decrypt(""));
        target.paint_setting_key = ViewFinder.findRequiredView(source, R.id.paint_setting_key, StringCipher.decrypt(""));
        target.touguangtai_sb = ViewFinder.findRequiredViewAsType(source, R.id.touguangtai_sb, StringCipher.decrypt(""), CustomSeekbar.class);
        target.touguangtai_value = ViewFinder.findRequiredViewAsType(source, R.id.touguangtai_value, StringCipher.decrypt(""), TextView.class);
        target.high_quality_gif = ViewFinder.findRequiredViewAsType(source, R.id.high_quality_gif, StringCipher.decrypt(""), SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaintSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.switch_canvas_can_rotate = null;
        target.switch_auto_show_rate_view = null;
        target.paint_setting_pickcolor = null;
        target.paint_setting_show = null;
        target.paint_setting_pressure = null;
        target.paint_setting_watermark = null;
        target.paint_setting_key = null;
        target.touguangtai_sb = null;
        target.touguangtai_value = null;
        target.high_quality_gif = null;
    }
}
