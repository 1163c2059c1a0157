package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.melteria.draw.R;
import net.melteria.draw.view.MaskRImageView;

import app.crypto.StringCipher;

public class DrawIdeaDetailActivity_ViewBinding implements Unbinder {
  private DrawIdeaDetailActivity target;

  @UiThread
  public DrawIdeaDetailActivity_ViewBinding(DrawIdeaDetailActivity target, View source) {
    this.target = target;

    target.pic_iv = ViewFinder.findRequiredViewAsType(source, R.id.pic_iv, StringCipher.decrypt(""), MaskRImageView.class);
    target.tv_name = ViewFinder.findRequiredViewAsType(source, R.id.tv_name, StringCipher.decrypt(""), TextView.class);
    target.tv_works = ViewFinder.findRequiredViewAsType(source, R.id.tv_works, StringCipher.decrypt(""), TextView.class);
    target.tv_members = ViewFinder.findRequiredViewAsType(source, R.id.tv_members, StringCipher.decrypt(""), TextView.class);
    target.tv_owner = ViewFinder.findRequiredViewAsType(source, R.id.tv_owner, StringCipher.decrypt(""), TextView.class);
    target.tv_keyword = ViewFinder.findRequiredViewAsType(source, R.id.tv_keyword, StringCipher.decrypt(""), TextView.class);
    target.keyword = ViewFinder.findRequiredViewAsType(source, R.id.keyword, StringCipher.decrypt(""), TextView.class);
    target.iv_download = ViewFinder.findRequiredViewAsType(source, R.id.iv_download, StringCipher.decrypt(""), AppCompatImageView.class);
    target.magicIndicator = ViewFinder.findRequiredViewAsType(source, R.id.magic_indicator, StringCipher.decrypt(""), MagicIndicator.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewPager, StringCipher.decrypt(""), ViewPager.class);
    target.iv_edit = ViewFinder.findRequiredViewAsType(source, R.id.iv_edit, StringCipher.decrypt(""), AppCompatImageView.class);
    target.subscribe_btn = ViewFinder.findRequiredViewAsType(source, R.id.subscribe_btn, StringCipher.decrypt(""), Button.class);
    target.textView_title = ViewFinder.findRequiredViewAsType(source, R.id.textView_title, StringCipher.decrypt(""), TextView.class);
    target.iv_launch = ViewFinder.findRequiredViewAsType(source, R.id.iv_launch, StringCipher.decrypt(""), RelativeLayout.class);
    target.tv_time = ViewFinder.findRequiredViewAsType(source, R.id.tv_time, StringCipher.decrypt(""), TextView.class);
    target.tv_dian = ViewFinder.findRequiredViewAsType(source, R.id.tv_dian, StringCipher.decrypt(""), TextView.class);
    target.top_view = ViewFinder.findRequiredViewAsType(source, R.id.top_view, StringCipher.decrypt(""), RelativeLayout.class);
    target.works_layout = ViewFinder.findRequiredViewAsType(source, R.id.works_layout, StringCipher.decrypt(""), LinearLayout.class);
    target.info_fragment = ViewFinder.findRequiredViewAsType(source, R.id.info_fragment, StringCipher.decrypt(""), LinearLayout.class);
    target.fragment = ViewFinder.findRequiredViewAsType(source, R.id.fragment, StringCipher.decrypt(""), FrameLayout.class);
    target.tv_refuse = ViewFinder.findRequiredViewAsType(source, R.id.tv_refuse, StringCipher.decrypt(""), TextView.class);
    target.tv_pass = ViewFinder.findRequiredViewAsType(source, R.id.tv_pass, StringCipher.decrypt(""), TextView.class);
    target.create_time = ViewFinder.findRequiredViewAsType(source, R.id.create_time, StringCipher.decrypt(""), TextView.class);
    target.work_member_view = ViewFinder.findRequiredView(source, R.id.work_member_view, StringCipher.decrypt(""));
    target.audit_bottom_view = ViewFinder.findRequiredViewAsType(source, R.id.audit_bottom_view, StringCipher.decrypt(""), RelativeLayout.class);
    target.iv_share = ViewFinder.findRequiredViewAsType(source, R.id.iv_share, StringCipher.decrypt(""), ImageView.class);
    target.iv_owner_avatar = ViewFinder.findRequiredViewAsType(source, R.id.iv_owner_avatar, StringCipher.decrypt(""), ImageView.class);
    target.iv_delete = ViewFinder.findRequiredViewAsType(source, R.id.iv_delete, StringCipher.decrypt(""), ImageView.class);
    target.tv_auditing = ViewFinder.findRequiredViewAsType(source, R.id.tv_auditing, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawIdeaDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.pic_iv = null;
    target.tv_name = null;
    target.tv_works = null;
    target.tv_members = null;
    target.tv_owner = null;
    target.tv_keyword = null;
    target.keyword = null;
    target.iv_download = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.iv_edit = null;
    target.subscribe_btn = null;
    target.textView_title = null;
    target.iv_launch = null;
    target.tv_time = null;
    target.tv_dian = null;
    target.top_view = null;
    target.works_layout = null;
    target.info_fragment = null;
    target.fragment = null;
    target.tv_refuse = null;
    target.tv_pass = null;
    target.create_time = null;
    target.work_member_view = null;
    target.audit_bottom_view = null;
    target.iv_share = null;
    target.iv_owner_avatar = null;
    target.iv_delete = null;
    target.tv_auditing = null;
  }
}
