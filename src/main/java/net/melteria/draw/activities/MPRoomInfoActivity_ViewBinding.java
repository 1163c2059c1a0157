package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class MPRoomInfoActivity_ViewBinding implements Unbinder {
  private MPRoomInfoActivity target;

  @UiThread
  public MPRoomInfoActivity_ViewBinding(MPRoomInfoActivity target, View source) {
    this.target = target;

    target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.img_head = ViewFinder.findRequiredViewAsType(source, R.id.img_head, StringCipher.decrypt(""), MaskImageView.class);
    target.tv_room_name = ViewFinder.findRequiredViewAsType(source, R.id.tv_room_name, StringCipher.decrypt(""), TextView.class);
    target.tv_room_admin_name = ViewFinder.findRequiredViewAsType(source, R.id.tv_room_admin_name, StringCipher.decrypt(""), TextView.class);
    target.iv_add_notice = ViewFinder.findRequiredViewAsType(source, R.id.iv_add_notice, StringCipher.decrypt(""), ImageView.class);
    target.tv_notice = ViewFinder.findRequiredViewAsType(source, R.id.tv_notice, StringCipher.decrypt(""), TextView.class);
    target.rv_members = ViewFinder.findRequiredViewAsType(source, R.id.rv_members, StringCipher.decrypt(""), RecyclerView.class);
    target.container_member_count = ViewFinder.findRequiredViewAsType(source, R.id.container_member_count, StringCipher.decrypt(""), LinearLayout.class);
    target.tv_memberCount = ViewFinder.findRequiredViewAsType(source, R.id.tv_memberCount, StringCipher.decrypt(""), TextView.class);
    target.room_info_more_layout = ViewFinder.findRequiredViewAsType(source, R.id.room_info_more_layout, StringCipher.decrypt(""), FrameLayout.class);
    target.report_room = ViewFinder.findRequiredViewAsType(source, R.id.report_room, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MPRoomInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.img_head = null;
    target.tv_room_name = null;
    target.tv_room_admin_name = null;
    target.iv_add_notice = null;
    target.tv_notice = null;
    target.rv_members = null;
    target.container_member_count = null;
    target.tv_memberCount = null;
    target.room_info_more_layout = null;
    target.report_room = null;
  }
}
