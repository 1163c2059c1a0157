package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class ChooseAlbumActivity_ViewBinding implements Unbinder {
  private ChooseAlbumActivity activity;

  @UiThread
  public ChooseAlbumActivity_ViewBinding(ChooseAlbumActivity activity, View source) {
    this.activity = activity;

    activity.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), EmptyRecyclerView.class);
    activity.swipe_refresh_layout = ViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    activity.view_no_data = ViewFinder.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
    activity.topbar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAlbumActivity target = activity;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    activity = null;

    target.recyclerView = null;
    target.swipe_refresh_layout = null;
    target.view_no_data = null;
    target.topbar = null;
  }
}
