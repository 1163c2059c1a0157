package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class DeviceManagerActivity_ViewBinding implements Unbinder {
  private DeviceManagerActivity target;

  @UiThread
  public DeviceManagerActivity_ViewBinding(DeviceManagerActivity target, View source) {
    this.target = target;

    target.rl_top_content = ViewFinder.findRequiredViewAsType(source, R.id.rl_top_content, StringCipher.decrypt(""), TopBar.class);
    target.recylerview = ViewFinder.findRequiredViewAsType(source, R.id.recylerview, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.view_no_data = ViewFinder.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rl_top_content = null;
    target.recylerview = null;
    target.view_no_data = null;
  }
}
