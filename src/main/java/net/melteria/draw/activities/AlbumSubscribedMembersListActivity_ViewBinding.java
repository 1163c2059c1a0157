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

public class AlbumSubscribedMembersListActivity_ViewBinding implements Unbinder {
  private AlbumSubscribedMembersListActivity activity;

  @UiThread
  public AlbumSubscribedMembersListActivity_ViewBinding(
      AlbumSubscribedMembersListActivity activity, View source) {
    this.activity = activity;
    activity.topBar = ViewFinder
        .findView(source, R.id.toolbar_members, StringCipher.decrypt(""), TopBar.class);
    activity.rv_members = ViewFinder
        .findView(source, R.id.rv_members, StringCipher.decrypt(""), EmptyRecyclerView.class);
    activity.swipe_refresh_layout = ViewFinder
        .findView(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    activity.view_no_data = ViewFinder
        .findView(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSubscribedMembersListActivity target = activity;
    if (target == null) {
      throw new IllegalStateException(StringCipher.decrypt(""));
    }
    activity = null;

    target.topBar = null;
    target.rv_members = null;
    target.swipe_refresh_layout = null;
    target.view_no_data = null;
  }
}
