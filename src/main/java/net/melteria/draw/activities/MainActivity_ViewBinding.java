package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rootview = ViewFinder.findRequiredViewAsType(source, R.id.rootview, StringCipher.decrypt(""), RelativeLayout.class);
    target.line = ViewFinder.findRequiredView(source, R.id.line, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rootview = null;
    target.line = null;
  }
}
