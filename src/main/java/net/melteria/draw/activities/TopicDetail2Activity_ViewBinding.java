package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.AtTextView;

import app.crypto.StringCipher;

public class TopicDetail2Activity_ViewBinding implements Unbinder {
    private TopicDetail2Activity target;

    @UiThread
    public TopicDetail2Activity_ViewBinding(TopicDetail2Activity target, View source) {
        this.target = target;

        target.img_head = ViewFinder.findRequiredViewAsType(source, R.id.img_head, StringCipher.decrypt(""), ImageView.class);
        target.tv_title = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, StringCipher.decrypt(""), TextView.class);
        target.iv_edit_topic = ViewFinder.findRequiredViewAsType(source, R.id.iv_edit_topic, StringCipher.decrypt(""), ImageView.class);
        target.tv_workCount = ViewFinder.findRequiredViewAsType(source, R.id.tv_workCount, StringCipher.decrypt(""), TextView.class);
        target.tv_readCount = ViewFinder.findRequiredViewAsType(source, R.id.tv_readCount, StringCipher.decrypt(""), TextView.class);
        target.tv_memberCount = ViewFinder.findRequiredViewAsType(source, R.id.tv_memberCount, StringCipher.decrypt(""), TextView.class);
        target.tv_desc = ViewFinder.findRequiredViewAsType(source, R.id.tv_desc, StringCipher.decrypt(""), AtTextView.class);
        target.container_members = ViewFinder.findRequiredView(source, R.id.container_members, StringCipher.decrypt(""));
        target.container_member_count = ViewFinder.findRequiredView(source, R.id.container_member_count, StringCipher.decrypt(""));
        target.rv_members = ViewFinder.findRequiredViewAsType(source, R.id.rv_members, StringCipher.decrypt(""), RecyclerView.class);
        target.iv_members = ViewFinder.findRequiredViewAsType(source, R.id.iv_members, StringCipher.decrypt(""), ImageView.class);
        target.iv_add_notice = ViewFinder.findRequiredViewAsType(source, R.id.iv_add_notice, StringCipher.decrypt(""), ImageView.class);
        target.swipe_refresh_layout = ViewFinder.findRequiredViewAsType(source, R.id.smart_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
        target.rv_notice = ViewFinder.findRequiredViewAsType(source, R.id.rv_notice, StringCipher.decrypt(""), RecyclerView.class);
        target.tv_empty = ViewFinder.findRequiredViewAsType(source, R.id.tv_empty, StringCipher.decrypt(""), TextView.class);
        target.contribute_setting_view = ViewFinder.findRequiredViewAsType(source, R.id.contribute_setting_view, StringCipher.decrypt(""), RelativeLayout.class);
        target.iv_member_right = ViewFinder.findRequiredViewAsType(source, R.id.iv_member_right, StringCipher.decrypt(""), ImageView.class);
        target.tv_no_member = ViewFinder.findRequiredViewAsType(source, R.id.tv_no_member, StringCipher.decrypt(""), TextView.class);
        target.tv_type = ViewFinder.findRequiredViewAsType(source, R.id.tv_type, StringCipher.decrypt(""), TextView.class);
        target.bg_members = ViewFinder.findRequiredView(source, R.id.bg_members, StringCipher.decrypt(""));
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicDetail2Activity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.img_head = null;
        target.tv_title = null;
        target.iv_edit_topic = null;
        target.tv_workCount = null;
        target.tv_readCount = null;
        target.tv_memberCount = null;
        target.tv_desc = null;
        target.container_members = null;
        target.container_member_count = null;
        target.rv_members = null;
        target.iv_members = null;
        target.iv_add_notice = null;
        target.swipe_refresh_layout = null;
        target.rv_notice = null;
        target.tv_empty = null;
        target.contribute_setting_view = null;
        target.iv_member_right = null;
        target.tv_no_member = null;
        target.tv_type = null;
        target.bg_members = null;
    }
}
