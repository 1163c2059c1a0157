package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class DraftStorageManagerActivity_ViewBinding implements Unbinder {
  private DraftStorageManagerActivity target;

  @UiThread
  public DraftStorageManagerActivity_ViewBinding(DraftStorageManagerActivity target,
      View source) {
    this.target = target;

    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftStorageManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.mRecyclerView = null;
  }
}
