package net.melteria.draw.activities;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class GiftIncomeActivity_ViewBinding implements Unbinder {
  private GiftIncomeActivity target;

  private View rlgiftlistView;

  private View rldrawhistoryView;

  private View tvdrawView;

  @UiThread
  public GiftIncomeActivity_ViewBinding(GiftIncomeActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = ViewFinder.requireViewAs(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.tv_count = ViewFinder.requireViewAs(source, R.id.tv_count, StringCipher.decrypt(""), TextView.class);
    view = ViewFinder.requireView(source, R.id.tv_draw, StringCipher.decrypt(""));
    target.tv_draw = ViewFinder.castViewAs(view, R.id.tv_draw, StringCipher.decrypt(""), TextView.class);
    tvdrawView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_layer_parent = ViewFinder.requireViewAs(source, R.id.view_layer_parent, StringCipher.decrypt(""), FrameLayout.class);
    view = ViewFinder.requireView(source, R.id.rl_gift_list, StringCipher.decrypt(""));
    rlgiftlistView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = ViewFinder.requireView(source, R.id.rl_draw_history, StringCipher.decrypt(""));
    rldrawhistoryView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftIncomeActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.tv_count = null;
    target.tv_draw = null;
    target.view_layer_parent = null;

    tvdrawView.setOnClickListener(null);
    tvdrawView = null;
    rlgiftlistView.setOnClickListener(null);
    rlgiftlistView = null;
    rldrawhistoryView.setOnClickListener(null);
    rldrawhistoryView = null;
  }
}
