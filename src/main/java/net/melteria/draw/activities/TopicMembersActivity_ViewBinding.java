package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class TopicMembersActivity_ViewBinding implements Unbinder {
    private TopicMembersActivity target;

    @UiThread
    public TopicMembersActivity_ViewBinding(TopicMembersActivity topicMembersActivity, View view) {
        this.target = topicMembersActivity;
        topicMembersActivity.fl_root = ViewFinder.findRequiredView(view, R.id.fl_root, StringCipher.decrypt(""));
        topicMembersActivity.viewPager = ViewFinder.findRequiredViewAsType(
                view,
                R.id.viewPager,
                StringCipher.decrypt(""),
                ViewPager.class
        );
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicMembersActivity topicMembersActivity = this.target;
        if (topicMembersActivity != null) {
            this.target = null;
            topicMembersActivity.fl_root = null;
            topicMembersActivity.viewPager = null;
            return;
        }
        throw new IllegalStateException(StringCipher.decrypt(""));
    }
}
