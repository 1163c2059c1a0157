package net.melteria.draw.album.view;

import binding.ViewFinder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.MaskRImageView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class PaintAlbumGroupActivity_ViewBinding implements Unbinder {
  private PaintAlbumGroupActivity target;

  @UiThread
  public PaintAlbumGroupActivity_ViewBinding(PaintAlbumGroupActivity target, View source) {
    this.target = target;

    target.collapsingToolbarLayout = ViewFinder.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, StringCipher.decrypt(""), CollapsingToolbarLayout.class);
    target.appBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.appBarLayout, StringCipher.decrypt(""), AppBarLayout.class);
    target.layout_top = ViewFinder.findRequiredView(source, R.id.layout_top, StringCipher.decrypt(""));
    target.tvSubscribe = ViewFinder.findRequiredViewAsType(source, R.id.tv_subscribe, StringCipher.decrypt(""), Button.class);
    target.iv_more = ViewFinder.findRequiredViewAsType(source, R.id.iv_more, StringCipher.decrypt(""), ImageView.class);
    target.iv_share = ViewFinder.findRequiredViewAsType(source, R.id.iv_share, StringCipher.decrypt(""), ImageView.class);
    target.tv_group_name = ViewFinder.findRequiredViewAsType(source, R.id.tv_group_name, StringCipher.decrypt(""), TextView.class);
    target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, StringCipher.decrypt(""), Toolbar.class);
    target.img_head = ViewFinder.findRequiredViewAsType(source, R.id.img_head, StringCipher.decrypt(""), MaskRImageView.class);
    target.tv_title = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, StringCipher.decrypt(""), TextView.class);
    target.tv_author = ViewFinder.findRequiredViewAsType(source, R.id.tv_author, StringCipher.decrypt(""), TextView.class);
    target.tv_desc = ViewFinder.findRequiredViewAsType(source, R.id.tv_desc, StringCipher.decrypt(""), TextView.class);
    target.tv_count = ViewFinder.findRequiredViewAsType(source, R.id.tv_count, StringCipher.decrypt(""), TextView.class);
    target.swipe_refresh_layout = ViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), EmptyRecyclerView.class);
    target.view_no_data = ViewFinder.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaintAlbumGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.layout_top = null;
    target.tvSubscribe = null;
    target.iv_more = null;
    target.iv_share = null;
    target.tv_group_name = null;
    target.toolbar = null;
    target.img_head = null;
    target.tv_title = null;
    target.tv_author = null;
    target.tv_desc = null;
    target.tv_count = null;
    target.swipe_refresh_layout = null;
    target.recyclerView = null;
    target.view_no_data = null;
  }
}
