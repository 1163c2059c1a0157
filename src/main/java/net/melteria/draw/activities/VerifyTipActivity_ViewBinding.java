package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class VerifyTipActivity_ViewBinding implements Unbinder {
  private VerifyTipActivity target;

  @UiThread
  public VerifyTipActivity_ViewBinding(VerifyTipActivity target, View source) {
    this.target = target;

    target.tv_phone = ViewFinder.findRequiredViewAsType(source, R.id.tv_phone, StringCipher.decrypt(""), TextView.class);
    target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.tv_send_sms = ViewFinder.findRequiredViewAsType(source, R.id.tv_send_sms, StringCipher.decrypt(""), TextView.class);
    target.tv_verify_type_other = ViewFinder.findRequiredViewAsType(source, R.id.tv_verify_type_other, StringCipher.decrypt(""), TextView.class);
    target.tv_zone = ViewFinder.findRequiredViewAsType(source, R.id.tv_zone, StringCipher.decrypt(""), TextView.class);
    target.tv_desc = ViewFinder.findRequiredViewAsType(source, R.id.tv_desc, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyTipActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.tv_phone = null;
    target.topBar = null;
    target.tv_send_sms = null;
    target.tv_verify_type_other = null;
    target.tv_zone = null;
    target.tv_desc = null;
  }
}
