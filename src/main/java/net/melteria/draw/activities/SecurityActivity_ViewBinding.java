package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class SecurityActivity_ViewBinding implements Unbinder {
    private SecurityActivity target;

    @UiThread
    public SecurityActivity_ViewBinding(SecurityActivity target, View source) {
        this.target = target;

        target.rl_modify_password = ViewFinder.findRequiredViewAsType(source, R.id.rl_modify_password,
                StringCipher.decrypt(""), RelativeLayout.class);
        target.tv_modify_password = ViewFinder.findRequiredViewAsType(source, R.id.tv_modify_password,
                StringCipher.decrypt(""), TextView.class);
        target.rl_bind_phone = ViewFinder.findRequiredViewAsType(source, R.id.rl_bind_phone,
                StringCipher.decrypt(""), RelativeLayout.class);
        target.tv_bind_phone = ViewFinder.findRequiredViewAsType(source, R.id.tv_bind_phone,
                StringCipher.decrypt(""), TextView.class);
        target.tv_bind_phone_result = ViewFinder.findRequiredViewAsType(source, R.id.tv_bind_phone_result,
                StringCipher.decrypt(""), TextView.class);
        target.rl_bind_wechat = ViewFinder.findRequiredViewAsType(source, R.id.rl_bind_wechat,
                StringCipher.decrypt(""), RelativeLayout.class);
        target.tv_bind_wechat = ViewFinder.findRequiredViewAsType(source, R.id.tv_bind_wechat,
                StringCipher.decrypt(""), TextView.class);
        target.tv_bind_wechat_result = ViewFinder.findRequiredViewAsType(source, R.id.tv_bind_wechat_result,
                StringCipher.decrypt(""), TextView.class);
        target.rl_device_m = ViewFinder.findRequiredViewAsType(source, R.id.rl_device_m,
                StringCipher.decrypt(""), RelativeLayout.class);
        target.tv_device_m = ViewFinder.findRequiredViewAsType(source, R.id.tv_device_m,
                StringCipher.decrypt(""), TextView.class);
        target.logoff_layout = ViewFinder.findRequiredView(source, R.id.logoff_layout,
                StringCipher.decrypt(""));
        target.rl_faceverify = ViewFinder.findRequiredViewAsType(source, R.id.rl_faceverify,
                StringCipher.decrypt(""), RelativeLayout.class);
        target.tv_faceverify_result = ViewFinder.findRequiredViewAsType(source, R.id.tv_faceverify_result,
                StringCipher.decrypt(""), TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecurityActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.rl_modify_password = null;
        target.tv_modify_password = null;
        target.rl_bind_phone = null;
        target.tv_bind_phone = null;
        target.tv_bind_phone_result = null;
        target.rl_bind_wechat = null;
        target.tv_bind_wechat = null;
        target.tv_bind_wechat_result = null;
        target.rl_device_m = null;
        target.tv_device_m = null;
        target.logoff_layout = null;

        target.rl_faceverify = null;
        target.tv_faceverify_result = null;
    }
}
