package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class MemberSelectActivity_ViewBinding implements Unbinder {
  private MemberSelectActivity target;

  @UiThread
  public MemberSelectActivity_ViewBinding(MemberSelectActivity target, View source) {
    this.target = target;

    target.rv_members = ViewFinder.findRequiredViewAsType(source, R.id.rv_members, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.et_search = ViewFinder.findRequiredViewAsType(source, R.id.et_search, StringCipher.decrypt(""), EditText.class);
    target.swipe_refresh_layout = ViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.view_no_data = ViewFinder.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rv_members = null;
    target.et_search = null;
    target.swipe_refresh_layout = null;
    target.view_no_data = null;
  }
}
