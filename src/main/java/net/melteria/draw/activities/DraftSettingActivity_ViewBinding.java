package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class DraftSettingActivity_ViewBinding implements Unbinder {
  private DraftSettingActivity target;

  @UiThread
  public DraftSettingActivity_ViewBinding(DraftSettingActivity target, View source) {
    this.target = target;

    target.layout_view_draft = ViewFinder.findRequiredView(source, R.id.layout_view_draft, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.layout_view_draft = null;
  }
}
