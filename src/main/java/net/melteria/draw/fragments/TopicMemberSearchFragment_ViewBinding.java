package net.melteria.draw.fragments;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import app.crypto.StringCipher;

public class TopicMemberSearchFragment_ViewBinding implements Unbinder {
  private TopicMemberSearchFragment target;

  @UiThread
  public TopicMemberSearchFragment_ViewBinding(TopicMemberSearchFragment target, View source) {
    this.target = target;

    target.rv_members = ViewFinder.findRequiredViewAsType(source, R.id.rv_members, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.swipe_refresh_layout = ViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.img_back = ViewFinder.findRequiredViewAsType(source, R.id.img_back, StringCipher.decrypt(""), ImageView.class);
    target.et_search = ViewFinder.findRequiredViewAsType(source, R.id.et_search, StringCipher.decrypt(""), EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicMemberSearchFragment target = this.target;
    if (target == null) {
        throw new IllegalStateException(StringCipher.decrypt(""));
    }
    this.target = null;

    target.rv_members = null;
    target.swipe_refresh_layout = null;
    target.img_back = null;
    target.et_search = null;
  }
}
