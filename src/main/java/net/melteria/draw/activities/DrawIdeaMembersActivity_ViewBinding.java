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

public class DrawIdeaMembersActivity_ViewBinding implements Unbinder {
  private DrawIdeaMembersActivity target;

  @UiThread
  public DrawIdeaMembersActivity_ViewBinding(DrawIdeaMembersActivity target, View source) {
    this.target = target;

    target.fl_root = ViewFinder.findRequiredView(source, R.id.fl_root, StringCipher.decrypt(""));
    target.rv_members = ViewFinder.findRequiredViewAsType(source, R.id.rv_members, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.swipe_refresh_layout = ViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.view_no_data = ViewFinder.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawIdeaMembersActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.fl_root = null;
    target.rv_members = null;
    target.swipe_refresh_layout = null;
    target.view_no_data = null;
  }
}
