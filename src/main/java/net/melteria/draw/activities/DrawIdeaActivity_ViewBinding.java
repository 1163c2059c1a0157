package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.melteria.draw.R;

import app.crypto.StringCipher;

public class DrawIdeaActivity_ViewBinding implements Unbinder {
    private DrawIdeaActivity target;

    @UiThread
    public DrawIdeaActivity_ViewBinding(DrawIdeaActivity target, View source) {
        this.target = target;

        target.iv_idea_add = ViewFinder.findRequiredViewAsType(source, R.id.iv_idea_add, StringCipher.decrypt(""), AppCompatImageView.class);
        target.iv_search = ViewFinder.findRequiredViewAsType(source, R.id.iv_search, StringCipher.decrypt(""), AppCompatImageView.class);
        target.top_back = ViewFinder.findRequiredViewAsType(source, R.id.top_back, StringCipher.decrypt(""), ImageView.class);
        target.magicIndicator = ViewFinder.findRequiredViewAsType(source, R.id.magic_indicator, StringCipher.decrypt(""), MagicIndicator.class);
        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewpager, StringCipher.decrypt(""), ViewPager.class);
        target.top_layout = ViewFinder.findRequiredView(source, R.id.top_layout, StringCipher.decrypt(""));
        target.tv_title = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, StringCipher.decrypt(""), TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DrawIdeaActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.iv_idea_add = null;
        target.iv_search = null;
        target.top_back = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.top_layout = null;
        target.tv_title = null;
    }
}
