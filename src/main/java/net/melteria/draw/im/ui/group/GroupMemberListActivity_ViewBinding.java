package net.melteria.draw.im.ui.group;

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

public class GroupMemberListActivity_ViewBinding implements Unbinder {
  private GroupMemberListActivity target;

  @UiThread
  public GroupMemberListActivity_ViewBinding(GroupMemberListActivity target, View source) {
    this.target = target;

    target.rv_members = ViewFinder.findViewByType(source, R.id.recylerview, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.swipe_refresh_layout = ViewFinder.findViewByType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.view_no_data = ViewFinder.findViewByType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rv_members = null;
    target.swipe_refresh_layout = null;
    target.view_no_data = null;
  }
}
