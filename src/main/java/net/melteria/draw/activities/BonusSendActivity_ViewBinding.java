package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class BonusSendActivity_ViewBinding implements Unbinder {
  private BonusSendActivity target;

  @UiThread
  public BonusSendActivity_ViewBinding(BonusSendActivity target, View source) {
    this.target = target;

    target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.et_shijiebi = ViewFinder.findRequiredViewAsType(source, R.id.et_shijiebi, StringCipher.decrypt(""), EditText.class);
    target.et_msg = ViewFinder.findRequiredViewAsType(source, R.id.et_msg, StringCipher.decrypt(""), EditText.class);
    target.tv_count = ViewFinder.findRequiredViewAsType(source, R.id.tv_count, StringCipher.decrypt(""), TextView.class);
    target.tv_bonus_fill = ViewFinder.findRequiredViewAsType(source, R.id.tv_bonus_fill, StringCipher.decrypt(""), TextView.class);
    target.tv_total = ViewFinder.findRequiredViewAsType(source, R.id.tv_total, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BonusSendActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.et_shijiebi = null;
    target.et_msg = null;
    target.tv_count = null;
    target.tv_bonus_fill = null;
    target.tv_total = null;
  }
}
