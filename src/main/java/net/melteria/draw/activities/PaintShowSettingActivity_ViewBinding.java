package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class PaintShowSettingActivity_ViewBinding implements Unbinder {
    private PaintShowSettingActivity target;

    @UiThread
    public PaintShowSettingActivity_ViewBinding(PaintShowSettingActivity target, View source) {
        this.target = target;

        target.switch_linear_sample = ViewFinder.findRequiredViewAsType(source, R.id.switch_linear_sample, StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_show_grid = ViewFinder.findRequiredViewAsType(source, R.id.switch_show_grid, StringCipher.decrypt(""), SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaintShowSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.switch_linear_sample = null;
        target.switch_show_grid = null;
    }
}
