/*
 * Fills PaypwdResetActivity's three view fields by looking them up by id under a given root view,
 * and nulls them again in unbind. unbind clears its own target first, so a second call throws
 * IllegalStateException.
 */
package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.VerificationCodeView;

import app.crypto.StringCipher;

public class PaypwdResetActivity_ViewBinding implements Unbinder {
    private PaypwdResetActivity target;

    @UiThread
    public PaypwdResetActivity_ViewBinding(PaypwdResetActivity target, View source) {
        this.target = target;

        // Each lookup passes the view id, a description string and the class the found view must
        // have.
        target.topBar = ViewFinder.findViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
        target.tv_tips = ViewFinder.findViewAsType(source, R.id.tv_tips, StringCipher.decrypt(""), TextView.class);
        target.vc_codeView = ViewFinder.findViewAsType(source, R.id.vc_codeView, StringCipher.decrypt(""), VerificationCodeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaypwdResetActivity target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.topBar = null;
        target.tv_tips = null;
        target.vc_codeView = null;
    }
}
