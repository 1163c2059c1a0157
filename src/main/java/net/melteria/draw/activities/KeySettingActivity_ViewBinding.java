package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class KeySettingActivity_ViewBinding implements Unbinder {
  private KeySettingActivity target;

  @UiThread
  public KeySettingActivity_ViewBinding(KeySettingActivity target, View source) {
    this.target = target;

    target.rv = ViewFinder.requireViewOf(source, R.id.key_setting_rv, StringCipher.decrypt(""), RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeySettingActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rv = null;
  }
}
