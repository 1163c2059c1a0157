/*
 * Copies views from an inflated layout into the view fields of a PaintAlbumAddActivity, then
 * clears them again. The constructor runs first, on the UI thread, with the layout root as source.
 * unbind later nulls the same eleven fields and may be called only once per binding.
 */
package net.melteria.draw.album.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

public class PaintAlbumAddActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind. unbind sets it back to null, which is how a second
   * unbind call is detected.
   */
  private PaintAlbumAddActivity target;

  @UiThread
  public PaintAlbumAddActivity_ViewBinding(PaintAlbumAddActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. A missing id
    // or a view of another type makes the library throw, so the layout must contain all eleven
    // views.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.rbLand = Utils.findRequiredViewAsType(source, R.id.rb_land, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.rbVertical = Utils.findRequiredViewAsType(source, R.id.rb_vertical, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, StringCipher.decrypt(""), AppCompatImageView.class);
    target.tvChooseCover = Utils.findRequiredViewAsType(source, R.id.tv_choose_cover, StringCipher.decrypt(""), TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, StringCipher.decrypt(""), EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, StringCipher.decrypt(""), EditText.class);
    target.tvTipTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_title, StringCipher.decrypt(""), TextView.class);
    target.tvTipDesc = Utils.findRequiredViewAsType(source, R.id.tv_tip_desc, StringCipher.decrypt(""), TextView.class);
    target.ivPrivate = Utils.findRequiredViewAsType(source, R.id.iv_private, StringCipher.decrypt(""), AppCompatImageView.class);
    target.swPrivate = Utils.findRequiredViewAsType(source, R.id.sw_private, StringCipher.decrypt(""), Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaintAlbumAddActivity target = this.target;
    // A repeated unbind finds target already null and fails here rather than doing nothing.
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    // Nulling each field drops the activity's references to the views, so any use of them after
    // unbind sees null.
    target.topbar = null;
    target.rbLand = null;
    target.rbVertical = null;
    target.ivCover = null;
    target.tvChooseCover = null;
    target.etTitle = null;
    target.etDesc = null;
    target.tvTipTitle = null;
    target.tvTipDesc = null;
    target.ivPrivate = null;
    target.swPrivate = null;
  }
}
