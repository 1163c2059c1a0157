package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.ZoneView;

import app.crypto.StringCipher;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
    target.inputLayout_phone = ViewFinder.findRequiredViewAsType(source, R.id.inputLayout_phone, StringCipher.decrypt(""), CompatibalTextInputLayut.class);
    target.inputLayout_yanzhengma = ViewFinder.findRequiredViewAsType(source, R.id.inputLayout_yanzhengma, StringCipher.decrypt(""), CompatibalTextInputLayut.class);
    target.button_resend = ViewFinder.findRequiredViewAsType(source, R.id.button_resend, StringCipher.decrypt(""), TextView.class);
    target.button_next = ViewFinder.findRequiredViewAsType(source, R.id.button_next, StringCipher.decrypt(""), Button.class);
    target.zoneView = ViewFinder.findRequiredViewAsType(source, R.id.zone_view, StringCipher.decrypt(""), ZoneView.class);
    target.tv_not_bind = ViewFinder.findRequiredViewAsType(source, R.id.tv_not_bind, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.inputLayout_phone = null;
    target.inputLayout_yanzhengma = null;
    target.button_resend = null;
    target.button_next = null;
    target.zoneView = null;
    target.tv_not_bind = null;
  }
}
