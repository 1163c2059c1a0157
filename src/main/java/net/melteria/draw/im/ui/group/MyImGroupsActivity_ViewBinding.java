package net.melteria.draw.im.ui.group;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class MyImGroupsActivity_ViewBinding implements Unbinder {
  private MyImGroupsActivity target;

  @UiThread
  public MyImGroupsActivity_ViewBinding(MyImGroupsActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, StringCipher.decrypt(""), RelativeLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_im_group, StringCipher.decrypt(""), TopBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_editlayout, StringCipher.decrypt(""), RelativeLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_topics, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyImGroupsActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rootView = null;
    target.topBar = null;
    target.searchView = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
