package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.ZoneView;

import app.crypto.StringCipher;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.ll_root = ViewFinder.requireViewOf(source, R.id.ll_root, StringCipher.decrypt(""), RelativeLayout.class);
    target.topBar = ViewFinder.requireViewOf(source, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
    target.zoneView = ViewFinder.requireViewOf(source, R.id.zone_view, StringCipher.decrypt(""), ZoneView.class);
    target.layout_register = ViewFinder.requireView(source, R.id.layout_register, StringCipher.decrypt(""));
    target.ivLogo = ViewFinder.requireViewOf(source, R.id.iv_logo, StringCipher.decrypt(""), AppCompatImageView.class);
    target.textView_register = ViewFinder.requireViewOf(source, R.id.textView_register, StringCipher.decrypt(""), TextView.class);
    target.textView_reset_password = ViewFinder.requireViewOf(source, R.id.textView_reset_password, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.ll_root = null;
    target.topBar = null;
    target.zoneView = null;
    target.layout_register = null;
    target.ivLogo = null;
    target.textView_register = null;
    target.textView_reset_password = null;
  }
}
