package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
  private NoticeDetailActivity target;

  @UiThread
  public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target, View source) {
    this.target = target;

    target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.tv_title = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, StringCipher.decrypt(""), TextView.class);
    target.tv_time = ViewFinder.findRequiredViewAsType(source, R.id.tv_time, StringCipher.decrypt(""), TextView.class);
    target.tv_content = ViewFinder.findRequiredViewAsType(source, R.id.tv_content, StringCipher.decrypt(""), AtTextView.class);
    target.tv_edit = ViewFinder.findRequiredViewAsType(source, R.id.tv_edit, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.tv_title = null;
    target.tv_time = null;
    target.tv_content = null;
    target.tv_edit = null;
  }
}
