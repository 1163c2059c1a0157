package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class AllSubscribedAlbumActivity_ViewBinding implements Unbinder {
  private AllSubscribedAlbumActivity target;

  @UiThread
  public AllSubscribedAlbumActivity_ViewBinding(AllSubscribedAlbumActivity target, View source) {
    this.target = target;

    target.smartRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.smartRefreshLayout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.view_no_data = ViewFinder.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllSubscribedAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.view_no_data = null;
  }
}
