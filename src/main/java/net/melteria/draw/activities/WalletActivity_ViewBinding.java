package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    target.tv_gift_income = ViewFinder.findRequiredViewAsType(source, R.id.tv_gift_income, StringCipher.decrypt(""), TextView.class);
    target.rvPayType = ViewFinder.findRequiredViewAsType(source, R.id.rv_pay_type, StringCipher.decrypt(""), RecyclerView.class);
    target.view_layer_parent = ViewFinder.findRequiredViewAsType(source, R.id.view_layer_parent, StringCipher.decrypt(""), FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.tv_gift_income = null;
    target.rvPayType = null;
    target.view_layer_parent = null;
  }
}
