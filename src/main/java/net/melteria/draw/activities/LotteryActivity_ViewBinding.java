package net.melteria.draw.activities;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class LotteryActivity_ViewBinding implements Unbinder {
  private LotteryActivity target;

  private View catchClickView;

  @UiThread
  public LotteryActivity_ViewBinding(LotteryActivity target, View source) {
    this.target = target;

    target.topBar = ViewFinder.requireViewOf(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.etCount = ViewFinder.requireViewOf(source, R.id.et_count, StringCipher.decrypt(""), EditText.class);
    target.cbFilter = ViewFinder.requireViewOf(source, R.id.cb_filter, StringCipher.decrypt(""), CheckBox.class);
    View view;
    view = ViewFinder.requireView(source, R.id.tv_catch, StringCipher.decrypt(""));
    target.tv_catch = ViewFinder.castViewOf(view, R.id.tv_catch, StringCipher.decrypt(""), TextView.class);
    catchClickView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.etCount = null;
    target.cbFilter = null;
    target.tv_catch = null;

    catchClickView.setOnClickListener(null);
    catchClickView = null;
  }
}
