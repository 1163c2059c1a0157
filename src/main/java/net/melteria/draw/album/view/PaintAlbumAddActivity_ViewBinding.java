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

import net.melteria.draw.StringDecoder;
import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

public class PaintAlbumAddActivity_ViewBinding implements Unbinder {
  private PaintAlbumAddActivity target;

  @UiThread
  public PaintAlbumAddActivity_ViewBinding(PaintAlbumAddActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, StringDecoder.decode(""), TopBar.class);
    target.rbLand = Utils.findRequiredViewAsType(source, R.id.rb_land, StringDecoder.decode(""), AppCompatRadioButton.class);
    target.rbVertical = Utils.findRequiredViewAsType(source, R.id.rb_vertical, StringDecoder.decode(""), AppCompatRadioButton.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, StringDecoder.decode(""), AppCompatImageView.class);
    target.tvChooseCover = Utils.findRequiredViewAsType(source, R.id.tv_choose_cover, StringDecoder.decode(""), TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, StringDecoder.decode(""), EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, StringDecoder.decode(""), EditText.class);
    target.tvTipTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_title, StringDecoder.decode(""), TextView.class);
    target.tvTipDesc = Utils.findRequiredViewAsType(source, R.id.tv_tip_desc, StringDecoder.decode(""), TextView.class);
    target.ivPrivate = Utils.findRequiredViewAsType(source, R.id.iv_private, StringDecoder.decode(""), AppCompatImageView.class);
    target.swPrivate = Utils.findRequiredViewAsType(source, R.id.sw_private, StringDecoder.decode(""), Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaintAlbumAddActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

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
