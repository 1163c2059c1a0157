package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class VipCenterActivity_ViewBinding implements Unbinder {
  private VipCenterActivity target;

  @UiThread
  public VipCenterActivity_ViewBinding(VipCenterActivity target, View source) {
    this.target = target;

    target.topbar = ViewFinder.findRequiredViewAsType(source, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
    target.yun_draft_layout = ViewFinder.findRequiredView(source, R.id.yun_draft_layout, StringCipher.decrypt(""));
    target.duotut_layout = ViewFinder.findRequiredView(source, R.id.duotut_layout, StringCipher.decrypt(""));
    target.zidingyiwenli_layout = ViewFinder.findRequiredView(source, R.id.zidingyiwenli_layout, StringCipher.decrypt(""));
    target.zhaohui_layout = ViewFinder.findRequiredView(source, R.id.zhaohui_layout, StringCipher.decrypt(""));
    target.app_theme_layout = ViewFinder.findRequiredView(source, R.id.app_theme_layout, StringCipher.decrypt(""));
    target.beijing_layout = ViewFinder.findRequiredView(source, R.id.beijing_layout, StringCipher.decrypt(""));
    target.shuiying_layout = ViewFinder.findRequiredView(source, R.id.shuiying_layout, StringCipher.decrypt(""));
    target.guanzhu_layout = ViewFinder.findRequiredView(source, R.id.guanzhu_layout, StringCipher.decrypt(""));
    target.hua_layout = ViewFinder.findRequiredView(source, R.id.hua_layout, StringCipher.decrypt(""));
    target.hua_intro = ViewFinder.findRequiredViewAsType(source, R.id.hua_intro, StringCipher.decrypt(""), TextView.class);
    target.biaoshi_layout = ViewFinder.findRequiredView(source, R.id.biaoshi_layout, StringCipher.decrypt(""));
    target.dingshi_layout = ViewFinder.findRequiredView(source, R.id.dingshi_layout, StringCipher.decrypt(""));
    target.chahui_layout = ViewFinder.findRequiredView(source, R.id.chahui_layout, StringCipher.decrypt(""));
    target.cloud_desk_layout = ViewFinder.findRequiredView(source, R.id.cloud_desk_layout, StringCipher.decrypt(""));
    target.user_nick = ViewFinder.findRequiredViewAsType(source, R.id.member_nick, StringCipher.decrypt(""), TextView.class);
    target.member_type = ViewFinder.findRequiredViewAsType(source, R.id.member_type, StringCipher.decrypt(""), TextView.class);
    target.member_head = ViewFinder.findRequiredViewAsType(source, R.id.member_head, StringCipher.decrypt(""), MaskImageView.class);
    target.zengsong_huiyuan = ViewFinder.findRequiredView(source, R.id.zengsong_huiyuan, StringCipher.decrypt(""));
    target.xufei_huiyuan = ViewFinder.findRequiredView(source, R.id.xufei_huiyuan, StringCipher.decrypt(""));
    target.yun_intro = ViewFinder.findRequiredViewAsType(source, R.id.yun_intro, StringCipher.decrypt(""), TextView.class);
    target.duotu_intro = ViewFinder.findRequiredViewAsType(source, R.id.duotu_intro, StringCipher.decrypt(""), TextView.class);
    target.textView_buy = ViewFinder.findRequiredViewAsType(source, R.id.textView_buy, StringCipher.decrypt(""), TextView.class);
    target.template_free_layout = ViewFinder.findRequiredView(source, R.id.template_free_layout, StringCipher.decrypt(""));
    target.course_free_layout = ViewFinder.findRequiredView(source, R.id.course_free_layout, StringCipher.decrypt(""));
    target.user_profile_layout = ViewFinder.findRequiredView(source, R.id.user_profile_layout, StringCipher.decrypt(""));
    target.pendant_layout = ViewFinder.findRequiredView(source, R.id.pendant_layout, StringCipher.decrypt(""));
    target.tv_pendant_intro = ViewFinder.findRequiredViewAsType(source, R.id.tv_pendant_intro, StringCipher.decrypt(""), TextView.class);
    target.free_ad_layout = ViewFinder.findRequiredView(source, R.id.free_ad_layout, StringCipher.decrypt(""));
    target.pic_comment_layout = ViewFinder.findRequiredView(source, R.id.pic_comment_layout, StringCipher.decrypt(""));
    target.share_to_fans_layout = ViewFinder.findRequiredView(source, R.id.share_to_fans_layout, StringCipher.decrypt(""));
    target.share_to_fans_intro = ViewFinder.findRequiredViewAsType(source, R.id.share_to_fans_intro, StringCipher.decrypt(""), TextView.class);
    target.black_topic_layout = ViewFinder.findRequiredView(source, R.id.black_topic_layout, StringCipher.decrypt(""));
    target.cloud_desk_intro = ViewFinder.findRequiredViewAsType(source, R.id.cloud_desk_intro, StringCipher.decrypt(""), TextView.class);
    target.bg_openvip = ViewFinder.findRequiredView(source, R.id.bg_openvip, StringCipher.decrypt(""));
    target.tv_cant_openvip = ViewFinder.findRequiredView(source, R.id.tv_cant_openvip, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topbar = null;
    target.yun_draft_layout = null;
    target.duotut_layout = null;
    target.zidingyiwenli_layout = null;
    target.zhaohui_layout = null;
    target.app_theme_layout = null;
    target.beijing_layout = null;
    target.shuiying_layout = null;
    target.guanzhu_layout = null;
    target.hua_layout = null;
    target.hua_intro = null;
    target.biaoshi_layout = null;
    target.dingshi_layout = null;
    target.chahui_layout = null;
    target.cloud_desk_layout = null;
    target.user_nick = null;
    target.member_type = null;
    target.member_head = null;
    target.zengsong_huiyuan = null;
    target.xufei_huiyuan = null;
    target.yun_intro = null;
    target.duotu_intro = null;
    target.textView_buy = null;
    target.template_free_layout = null;
    target.course_free_layout = null;
    target.user_profile_layout = null;
    target.pendant_layout = null;
    target.tv_pendant_intro = null;
    target.free_ad_layout = null;
    target.pic_comment_layout = null;
    target.share_to_fans_layout = null;
    target.share_to_fans_intro = null;
    target.black_topic_layout = null;
    target.cloud_desk_intro = null;
    target.bg_openvip = null;
    target.tv_cant_openvip = null;
  }
}
