package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class ZoneActivity_ViewBinding implements Unbinder {
  private ZoneActivity target;

  @UiThread
  public ZoneActivity_ViewBinding(ZoneActivity target, View source) {
    this.target = target;

    target.ivBack = ViewFinder.findRequiredViewAsType(source, R.id.iv_back, StringCipher.decrypt(""), ImageView.class);
    target.etSearch = ViewFinder.findRequiredViewAsType(source, R.id.et_search, StringCipher.decrypt(""), EditText.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.ivBack = null;
    target.etSearch = null;
    target.recyclerView = null;
  }
}
