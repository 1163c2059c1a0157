package net.melteria.draw.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

public class ThemeSettingActivity_ViewBinding implements Unbinder {
  private ThemeSettingActivity target;

  @UiThread
  public ThemeSettingActivity_ViewBinding(ThemeSettingActivity target, View source) {
    this.target = target;

    target.rootview = Utils.findRequiredView(source, R.id.rootview, StringCipher.decrypt("")) ;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.rl_top_content, StringCipher.decrypt(""), TopBar.class) ;
    target.rl_default = Utils.findRequiredViewAsType(source, R.id.rl_default, StringCipher.decrypt(""), RelativeLayout.class) ;
    target.rl_night = Utils.findRequiredViewAsType(source, R.id.rl_night, StringCipher.decrypt(""), RelativeLayout.class) ;
    target.rl_pink = Utils.findRequiredViewAsType(source, R.id.rl_pink, StringCipher.decrypt(""), RelativeLayout.class) ;
    target.rl_blue = Utils.findRequiredViewAsType(source, R.id.rl_blue, StringCipher.decrypt(""), RelativeLayout.class) ;
    target.rl_green = Utils.findRequiredViewAsType(source, R.id.rl_green, StringCipher.decrypt(""), RelativeLayout.class) ;
    target.rl_danqing = Utils.findRequiredViewAsType(source, R.id.rl_danqing, StringCipher.decrypt(""), RelativeLayout.class) ;
    target.rl_qiuhao = Utils.findRequiredViewAsType(source, R.id.rl_qiuhao, StringCipher.decrypt(""), RelativeLayout.class) ;
    target.radioButton_1 = Utils.findRequiredViewAsType(source, R.id.radioButton_1, StringCipher.decrypt(""), AppCompatRadioButton.class) ;
    target.radioButton_2 = Utils.findRequiredViewAsType(source, R.id.radioButton_2, StringCipher.decrypt(""), AppCompatRadioButton.class) ;
    target.radioButton_3 = Utils.findRequiredViewAsType(source, R.id.radioButton_3, StringCipher.decrypt(""), AppCompatRadioButton.class) ;
    target.radioButton_4 = Utils.findRequiredViewAsType(source, R.id.radioButton_4, StringCipher.decrypt(""), AppCompatRadioButton.class) ;
    target.radioButton_5 = Utils.findRequiredViewAsType(source, R.id.radioButton_5, StringCipher.decrypt(""), AppCompatRadioButton.class) ;
    target.radioButton_6 = Utils.findRequiredViewAsType(source, R.id.radioButton_6, StringCipher.decrypt(""), AppCompatRadioButton.class) ;
    target.radioButton_7 = Utils.findRequiredViewAsType(source, R.id.radioButton_7, StringCipher.decrypt(""), AppCompatRadioButton.class) ;
    target.open_vip_1 = Utils.findRequiredViewAsType(source, R.id.open_vip_1, StringCipher.decrypt(""), Button.class) ;
    target.open_vip_2 = Utils.findRequiredViewAsType(source, R.id.open_vip_2, StringCipher.decrypt(""), Button.class) ;
    target.open_vip_3 = Utils.findRequiredViewAsType(source, R.id.open_vip_3, StringCipher.decrypt(""), Button.class) ;
    target.open_vip_4 = Utils.findRequiredViewAsType(source, R.id.open_vip_4, StringCipher.decrypt(""), Button.class) ;
    target.open_vip_5 = Utils.findRequiredViewAsType(source, R.id.open_vip_5, StringCipher.decrypt(""), Button.class) ;
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt("")) ;
    this.target = null;

    target.rootview = null;
    target.topBar = null;
    target.rl_default = null;
    target.rl_night = null;
    target.rl_pink = null;
    target.rl_blue = null;
    target.rl_green = null;
    target.rl_danqing = null;
    target.rl_qiuhao = null;
    target.radioButton_1 = null;
    target.radioButton_2 = null;
    target.radioButton_3 = null;
    target.radioButton_4 = null;
    target.radioButton_5 = null;
    target.radioButton_6 = null;
    target.radioButton_7 = null;
    target.open_vip_1 = null;
    target.open_vip_2 = null;
    target.open_vip_3 = null;
    target.open_vip_4 = null;
    target.open_vip_5 = null;
  }
}
