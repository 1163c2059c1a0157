/*
 * Connects CommunityCenterActivity to its layout. The constructor finds both required views in the
 * source view and writes them into the activity's fields, failing with the given description if
 * either is absent. unbind clears those fields and the stored target, and throws
 * IllegalStateException if it is called a second time.
 */
package net.melteria.draw.activities;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class CommunityCenterActivity_ViewBinding implements Unbinder {
  private CommunityCenterActivity target;

  @UiThread
  public CommunityCenterActivity_ViewBinding(CommunityCenterActivity target, View source) {
    this.target = target;

    target.recovery_workLayout = Utils.findRequiredView(source, R.id.recovery_workLayout, StringCipher.decrypt("FggLCAVQRhsLFw4GFQIYMRMOAgolDw0OBQRX"));
    target.recovery_check_idea_layout = Utils.findRequiredView(source, R.id.recovery_check_idea_layout, StringCipher.decrypt("FggLCAVQRhsLFw4GFQIYMQcJFQICMR0FFREvDQ8dDgUVTg=="));
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt("MggAAAgeBhpOFQ0CFREFF0QCHAQIHBEFXg=="));
    this.target = null;

    target.recovery_workLayout = null;
    target.recovery_check_idea_layout = null;
  }
}
