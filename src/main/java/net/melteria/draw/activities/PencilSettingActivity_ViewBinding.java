/*
 * Fills PencilSettingActivity's three view fields from a given root view and clears them in
 * unbind. Because target is nulled on the first unbind, a repeated call throws
 * IllegalStateException.
 */
package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class PencilSettingActivity_ViewBinding implements Unbinder {
    private PencilSettingActivity target;

    @UiThread
    public PencilSettingActivity_ViewBinding(PencilSettingActivity target, View source) {
        this.target = target;

        // A plain findView is used because this field is typed as View; the two switches are
        // looked up with SwitchCompat as the expected class.
        target.view_only_pencil_tips = ViewFinder.findView(source, R.id.view_only_pencil_tips, StringCipher.decrypt(""));
        target.switch_pressure = ViewFinder.findViewAsType(source, R.id.switch_pressure, StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_only_pencil = ViewFinder.findViewAsType(source, R.id.switch_only_pencil, StringCipher.decrypt(""), SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PencilSettingActivity target = this.target;
        // A null target means this binding was already unbound.
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.view_only_pencil_tips = null;
        target.switch_pressure = null;
        target.switch_only_pencil = null;
    }
}
