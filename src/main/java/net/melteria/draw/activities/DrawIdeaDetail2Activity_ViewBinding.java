package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class DrawIdeaDetail2Activity_ViewBinding implements Unbinder {
  private DrawIdeaDetail2Activity target;

  @UiThread
  public DrawIdeaDetail2Activity_ViewBinding(DrawIdeaDetail2Activity target, View source) {
    this.target = target;

    target.img_head = ViewFinder.findRequiredViewAsType(source, R.id.img_head, StringCipher.decrypt(""), ImageView.class);
    target.tv_title = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, StringCipher.decrypt(""), TextView.class);
    target.tv_workCount = ViewFinder.findRequiredViewAsType(source, R.id.tv_workCount, StringCipher.decrypt(""), TextView.class);
    target.tv_readCount = ViewFinder.findRequiredViewAsType(source, R.id.tv_readCount, StringCipher.decrypt(""), TextView.class);
    target.tv_memberCount = ViewFinder.findRequiredViewAsType(source, R.id.tv_memberCount, StringCipher.decrypt(""), TextView.class);
    target.container_members = ViewFinder.findRequiredView(source, R.id.container_members, StringCipher.decrypt(""));
    target.container_member_count = ViewFinder.findRequiredView(source, R.id.container_member_count, StringCipher.decrypt(""));
    target.rv_members = ViewFinder.findRequiredViewAsType(source, R.id.rv_members, StringCipher.decrypt(""), RecyclerView.class);
    target.iv_members = ViewFinder.findRequiredViewAsType(source, R.id.iv_members, StringCipher.decrypt(""), ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawIdeaDetail2Activity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.img_head = null;
    target.tv_title = null;
    target.tv_workCount = null;
    target.tv_readCount = null;
    target.tv_memberCount = null;
    target.container_members = null;
    target.container_member_count = null;
    target.rv_members = null;
    target.iv_members = null;
  }
}
