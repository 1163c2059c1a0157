package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.LoadingView;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import app.crypto.StringCipher;

public class MemberPayActivity_ViewBinding implements Unbinder {
  private MemberPayActivity target;

  @UiThread
  public MemberPayActivity_ViewBinding(MemberPayActivity target, View source) {
    this.target = target;

    target.topbar = ViewFinder.findRequiredViewAsType(source, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
    target.shijiebi_count_tv = ViewFinder.findRequiredViewAsType(source, R.id.shijiebi_count_tv, StringCipher.decrypt(""), TextView.class);
    target.loadingView1 = ViewFinder.findRequiredViewAsType(source, R.id.loading_layout1, StringCipher.decrypt(""), LoadingView.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.loadingView2 = ViewFinder.findRequiredViewAsType(source, R.id.loading_layout2, StringCipher.decrypt(""), LoadingView.class);
    target.pay_type_layout = ViewFinder.findRequiredView(source, R.id.pay_type_layout, StringCipher.decrypt(""));
    target.button_pay = ViewFinder.findRequiredViewAsType(source, R.id.button_pay, StringCipher.decrypt(""), TextView.class);
    target.charge_coin = ViewFinder.findRequiredViewAsType(source, R.id.charge_coin, StringCipher.decrypt(""), TextView.class);
    target.sjb_relativeLayout = ViewFinder.findRequiredViewAsType(source, R.id.sjb_relativeLayout, StringCipher.decrypt(""), RelativeLayout.class);
    target.shijiebi_count_rb = ViewFinder.findRequiredViewAsType(source, R.id.shijiebi_count_rb, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.alipay_relativeLayout = ViewFinder.findRequiredViewAsType(source, R.id.alipay_relativeLayout, StringCipher.decrypt(""), RelativeLayout.class);
    target.alipay_count_rb = ViewFinder.findRequiredViewAsType(source, R.id.zhifubao_count_rb, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.webchat_relativeLayout = ViewFinder.findRequiredViewAsType(source, R.id.webchat_relativeLayout, StringCipher.decrypt(""), RelativeLayout.class);
    target.webchat_count_rb = ViewFinder.findRequiredViewAsType(source, R.id.webchat_count_rb, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.checkBox = ViewFinder.findRequiredViewAsType(source, R.id.cb_privacy, StringCipher.decrypt(""), AppCompatCheckBox.class);
    target.tv_vip_protocol = ViewFinder.findRequiredViewAsType(source, R.id.tv_vip_protocol, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberPayActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topbar = null;
    target.shijiebi_count_tv = null;
    target.loadingView1 = null;
    target.recyclerView = null;
    target.loadingView2 = null;
    target.pay_type_layout = null;
    target.button_pay = null;
    target.charge_coin = null;
    target.sjb_relativeLayout = null;
    target.shijiebi_count_rb = null;
    target.alipay_relativeLayout = null;
    target.alipay_count_rb = null;
    target.webchat_relativeLayout = null;
    target.webchat_count_rb = null;
    target.checkBox = null;
    target.tv_vip_protocol = null;
  }
}
