package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class BonusDetailActivity_ViewBinding implements Unbinder {
  private BonusDetailActivity target;

  @UiThread
  public BonusDetailActivity_ViewBinding(BonusDetailActivity target, View source) {
    this.target = target;

    target.iv_back = ViewFinder.findRequiredViewAsType(source, R.id.iv_back, StringCipher.decrypt(""), ImageView.class);
    target.iv_head1 = ViewFinder.findRequiredViewAsType(source, R.id.iv_head1, StringCipher.decrypt(""), ImageView.class);
    target.iv_head2 = ViewFinder.findRequiredViewAsType(source, R.id.iv_head2, StringCipher.decrypt(""), ImageView.class);
    target.tv_name1 = ViewFinder.findRequiredViewAsType(source, R.id.tv_name1, StringCipher.decrypt(""), TextView.class);
    target.tv_name2 = ViewFinder.findRequiredViewAsType(source, R.id.tv_name2, StringCipher.decrypt(""), TextView.class);
    target.tv_msg = ViewFinder.findRequiredViewAsType(source, R.id.tv_msg, StringCipher.decrypt(""), TextView.class);
    target.tv_count = ViewFinder.findRequiredViewAsType(source, R.id.tv_count, StringCipher.decrypt(""), TextView.class);
    target.tv_bonus_status = ViewFinder.findRequiredViewAsType(source, R.id.tv_bonus_status, StringCipher.decrypt(""), TextView.class);
    target.tv_bonus_status1 = ViewFinder.findRequiredViewAsType(source, R.id.tv_bonus_status1, StringCipher.decrypt(""), TextView.class);
    target.status_parent = ViewFinder.findRequiredView(source, R.id.status_parent, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    BonusDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.iv_back = null;
    target.iv_head1 = null;
    target.iv_head2 = null;
    target.tv_name1 = null;
    target.tv_name2 = null;
    target.tv_msg = null;
    target.tv_count = null;
    target.tv_bonus_status = null;
    target.tv_bonus_status1 = null;
    target.status_parent = null;
  }
}
