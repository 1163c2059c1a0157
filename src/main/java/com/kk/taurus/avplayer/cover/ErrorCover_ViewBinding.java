/*
 * Binds an ErrorCover's retry and reason text views from its layout and sends retry clicks through
 * a debouncing listener to the cover's onViewClick; unbind undoes all of this.
 */
package com.kk.taurus.avplayer.cover;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.melteria.draw.R;

public class ErrorCover_ViewBinding implements Unbinder {
  private ErrorCover target;

  private View retryView;

  @UiThread
  public ErrorCover_ViewBinding(final ErrorCover target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mRetry' and method 'onViewClick'");
    target.mRetry = Utils.castView(view, R.id.tv_retry, "field 'mRetry'", TextView.class);
    // Kept so that unbind can still remove the click listener after the target's fields are
    // cleared.
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorCover target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetry = null;
    target.mInfo = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
