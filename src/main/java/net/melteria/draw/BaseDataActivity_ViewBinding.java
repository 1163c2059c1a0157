package net.melteria.draw;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

/**
 * 数据列表
 */
public class BaseDataActivity_ViewBinding implements Unbinder {

  private BaseDataActivity target;

  @UiThread
  public BaseDataActivity_ViewBinding(BaseDataActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.smart_refresh_layout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.view_no_data = Utils.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDataActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.smart_refresh_layout = null;
    target.view_no_data = null;
    target.recyclerView = null;
  }
}
