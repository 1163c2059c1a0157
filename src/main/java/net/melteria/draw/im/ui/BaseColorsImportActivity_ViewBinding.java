/*
 * Connects BaseColorsImportActivity's three view fields to views found by ID in the given root
 * view, and clears them again on unbind. Each lookup passes a description string and the expected
 * class to ViewFinder.findViewAsType.
 */
package net.melteria.draw.im.ui;

import binding.ViewFinder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.crypto.StringCipher;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

public class BaseColorsImportActivity_ViewBinding implements Unbinder {
  private BaseColorsImportActivity target;

  @UiThread
  public BaseColorsImportActivity_ViewBinding(BaseColorsImportActivity target, View source) {
    this.target = target;

    target.topBar = ViewFinder.findViewAsType(source, R.id.topBar, StringCipher.decrypt("FggLCAVQRh0BBCMRAlc="), TopBar.class);
    target.opt_btn = ViewFinder.findViewAsType(source, R.id.opt_btn, StringCipher.decrypt("FggLCAVQRgYeAD4SBB5G"), Button.class);
    target.colorPaletteName = ViewFinder.findViewAsType(source, R.id.color_palette_name, StringCipher.decrypt("FggLCAVQRgoBGA4CIBENCxAVFS8IAxFG"), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseColorsImportActivity target = this.target;
    // unbind works once: the first call clears target, so a second call throws
    // IllegalStateException instead of touching the activity.
    if (target == null) throw new IllegalStateException(StringCipher.decrypt("MggAAAgeBhpOFQ0CFREFF0QCHAQIHBEFXg=="));
    // The reference is cleared before the fields are nulled, so the binding no longer holds the
    // activity afterwards.
    this.target = null;

    target.topBar = null;
    target.opt_btn = null;
    target.colorPaletteName = null;
  }
}
