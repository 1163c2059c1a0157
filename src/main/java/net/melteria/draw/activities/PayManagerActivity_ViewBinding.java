package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class PayManagerActivity_ViewBinding implements Unbinder {
    private PayManagerActivity target;

    @UiThread
    public PayManagerActivity_ViewBinding(PayManagerActivity target, View source) {
        this.target = target;

        target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
        target.rl_reset_pay_pwds = ViewFinder.findRequiredViewAsType(source, R.id.rl_reset_pay_pwds, StringCipher.decrypt(""), RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.topBar = null;
        target.rl_reset_pay_pwds = null;
    }
}
