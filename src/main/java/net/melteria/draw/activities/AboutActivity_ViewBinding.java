package net.melteria.draw.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.textView_version = Utils.findRequiredViewAsType(source, R.id.textView_version, StringCipher.decrypt(""), TextView.class);
    target.tv_intro = Utils.findRequiredViewAsType(source, R.id.tv_intro, StringCipher.decrypt(""), TextView.class);
    target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, StringCipher.decrypt(""), TextView.class);
    target.textView_check_version = Utils.findRequiredView(source, R.id.textView_check_version, StringCipher.decrypt(""));
    target.imageView_logo = Utils.findRequiredViewAsType(source, R.id.imageView_logo, StringCipher.decrypt(""), AppCompatImageView.class);
    target.internet_provider = Utils.findRequiredView(source, R.id.internet_provider, StringCipher.decrypt(""));
    target.textView_personal_info = Utils.findRequiredView(source, R.id.textView_personal_info, StringCipher.decrypt(""));
    target.textView_third_info = Utils.findRequiredView(source, R.id.textView_third_info, StringCipher.decrypt(""));
    target.textView_user_protol = Utils.findRequiredView(source, R.id.textView_user_protol, StringCipher.decrypt(""));
    target.textView_privacy_protocol = Utils.findRequiredView(source, R.id.textView_privacy_protocol, StringCipher.decrypt(""));
    target.line_third_info = Utils.findRequiredView(source, R.id.line_third_info, StringCipher.decrypt(""));
    target.line_personal_info = Utils.findRequiredView(source, R.id.line_personal_info, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.textView_version = null;
    target.tv_intro = null;
    target.tvNewVersion = null;
    target.textView_check_version = null;
    target.imageView_logo = null;
    target.internet_provider = null;
    target.textView_personal_info = null;
    target.textView_third_info = null;
    target.textView_user_protol = null;
    target.textView_privacy_protocol = null;
    target.line_third_info = null;
    target.line_personal_info = null;
  }
}
