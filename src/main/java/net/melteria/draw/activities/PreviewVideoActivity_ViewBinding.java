/*
 * Binds the activity's video container view to its field and clears it on unbind. The constructor
 * looks up the required view by id and type. unbind may run only once per binding: the second call
 * finds the target already cleared and throws IllegalStateException.
 */
package net.melteria.draw.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

import binding.ViewFinder;

public class PreviewVideoActivity_ViewBinding implements Unbinder {
  private PreviewVideoActivity target;

  @UiThread
  public PreviewVideoActivity_ViewBinding(PreviewVideoActivity target, View source) {
    this.target = target;

    target.flVideoContainer = ViewFinder.findRequiredViewAsType(source, R.id.flVideoContainer, StringCipher.decrypt("FggLCAVQRg8CIggUFR8iAQoVEQgHCwZG"), FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt("MggAAAgeBhpOFQ0CFREFF0QCHAQIHBEFXg=="));
    this.target = null;

    target.flVideoContainer = null;
  }
}
