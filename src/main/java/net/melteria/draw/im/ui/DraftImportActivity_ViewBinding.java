package net.melteria.draw.im.ui;

import binding.ViewFinder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class DraftImportActivity_ViewBinding implements Unbinder {
  private DraftImportActivity target;

  @UiThread
  public DraftImportActivity_ViewBinding(DraftImportActivity target, View source) {
    this.target = target;

    target.rl_top_content = ViewFinder.findRequiredViewAs(source, R.id.rl_top_content, StringCipher.decrypt(""), TopBar.class);
    target.opt_btn = ViewFinder.findRequiredViewAs(source, R.id.opt_btn, StringCipher.decrypt(""), Button.class);
    target.draft_name = ViewFinder.findRequiredViewAs(source, R.id.draft_name, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftImportActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rl_top_content = null;
    target.opt_btn = null;
    target.draft_name = null;
  }
}
