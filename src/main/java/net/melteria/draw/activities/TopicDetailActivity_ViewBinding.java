package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ruffian.library.widget.RTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.melteria.draw.R;

import app.crypto.StringCipher;

public class TopicDetailActivity_ViewBinding implements Unbinder {
    private TopicDetailActivity target;

    @UiThread
    public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
        this.target = target;

        target.magicIndicator = ViewFinder.findViewAsType(source, R.id.magic_indicator, StringCipher.decrypt(""), MagicIndicator.class);
        target.viewPager = ViewFinder.findViewAsType(source, R.id.viewPager, StringCipher.decrypt(""), ViewPager.class);
        target.collapsingToolbarLayout = ViewFinder.findViewAsType(source, R.id.collapsingToolbarLayout, StringCipher.decrypt(""), CollapsingToolbarLayout.class);
        target.tvSubscribe = ViewFinder.findViewAsType(source, R.id.tv_subscribe, StringCipher.decrypt(""), RTextView.class);
        target.img_detail_bg = ViewFinder.findViewAsType(source, R.id.img_detail_bg, StringCipher.decrypt(""), ImageView.class);
        target.img_head = ViewFinder.findViewAsType(source, R.id.img_head, StringCipher.decrypt(""), ImageView.class);
        target.tv_title = ViewFinder.findViewAsType(source, R.id.tv_title, StringCipher.decrypt(""), TextView.class);
        target.tv_subTitle = ViewFinder.findViewAsType(source, R.id.tv_subTitle, StringCipher.decrypt(""), TextView.class);
        target.iv_detail = ViewFinder.findViewAsType(source, R.id.iv_detail, StringCipher.decrypt(""), ImageView.class);
        target.tv_readCount = ViewFinder.findViewAsType(source, R.id.tv_readCount, StringCipher.decrypt(""), TextView.class);
        target.tv_memberCount = ViewFinder.findViewAsType(source, R.id.tv_memberCount, StringCipher.decrypt(""), TextView.class);
        target.tv_workCount = ViewFinder.findViewAsType(source, R.id.tv_workCount, StringCipher.decrypt(""), TextView.class);
        target.textView_user_name = ViewFinder.findViewAsType(source, R.id.textView_user_name, StringCipher.decrypt(""), TextView.class);
        target.layout_top = ViewFinder.findView(source, R.id.layout_top, StringCipher.decrypt(""));
        target.container_notice = ViewFinder.findViewAsType(source, R.id.container_notice, StringCipher.decrypt(""), ViewGroup.class);
        target.iv_share = ViewFinder.findViewAsType(source, R.id.iv_share, StringCipher.decrypt(""), ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TopicDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.magicIndicator = null;
        target.viewPager = null;
        target.collapsingToolbarLayout = null;
        target.tvSubscribe = null;
        target.img_detail_bg = null;
        target.img_head = null;
        target.tv_title = null;
        target.tv_subTitle = null;
        target.iv_detail = null;
        target.tv_readCount = null;
        target.tv_memberCount = null;
        target.tv_workCount = null;
        target.textView_user_name = null;
        target.layout_top = null;
        target.container_notice = null;
        target.iv_share = null;
    }
}
