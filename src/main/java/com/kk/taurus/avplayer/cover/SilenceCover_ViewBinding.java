/*
 * Attaches SilenceCover's iv_silence field to the matching view inside a given source view and
 * clears that field on unbind.
 */
package com.kk.taurus.avplayer.cover;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.melteria.draw.R;

public class SilenceCover_ViewBinding implements Unbinder {
  private SilenceCover target;

  @UiThread
  public SilenceCover_ViewBinding(SilenceCover target, View source) {
    this.target = target;

    // The lookup requires the view to exist and be an ImageView, and the quoted field name appears
    // in the error if it isn't.
    target.iv_silence = Utils.findRequiredViewAsType(source, R.id.iv_silence, "field 'iv_silence'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SilenceCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a repeated unbind fail at the check above.
    this.target = null;

    target.iv_silence = null;
  }
}
