package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class PrivateSettingActivity_ViewBinding implements Unbinder {
    private PrivateSettingActivity target;

    @UiThread
    public PrivateSettingActivity_ViewBinding(PrivateSettingActivity target, View source) {
        this.target = target;

        target.layout_chat_level = ViewFinder.findRequiredView(source, R.id.layout_chat_level,
                StringCipher.decrypt(""));
        target.tv_chat_level = ViewFinder.findRequiredViewAsType(source, R.id.tv_chat_level,
                StringCipher.decrypt(""), TextView.class);
        target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar,
                StringCipher.decrypt(""), TopBar.class);
        target.switch_show_fans = ViewFinder.findRequiredViewAsType(source, R.id.switch_show_fans,
                StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_show_focus = ViewFinder.findRequiredViewAsType(source, R.id.switch_show_focus,
                StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_show_topic = ViewFinder.findRequiredViewAsType(source, R.id.switch_show_topic,
                StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_recommend_work = ViewFinder.findRequiredViewAsType(source, R.id.switch_recommend_work,
                StringCipher.decrypt(""), SwitchCompat.class);
        target.switch_im_notify = ViewFinder.findRequiredViewAsType(source, R.id.switch_im_notify,
                StringCipher.decrypt(""), SwitchCompat.class);
        target.layout_comment = ViewFinder.findRequiredView(source, R.id.layout_comment,
                StringCipher.decrypt(""));
        target.tv_comment = ViewFinder.findRequiredViewAsType(source, R.id.tv_comment,
                StringCipher.decrypt(""), TextView.class);
        target.tv_chat_level_tips = ViewFinder.findRequiredView(source, R.id.tv_chat_level_tips,
                StringCipher.decrypt(""));
        target.switch_one_click_protection = ViewFinder.findRequiredViewAsType(source, R.id.switch_one_click_protection,
                StringCipher.decrypt(""), SwitchCompat.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        PrivateSettingActivity target = this.target;
        if (target == null)
            throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.layout_chat_level = null;
        target.tv_chat_level = null;
        target.topBar = null;
        target.switch_show_fans = null;
        target.switch_show_focus = null;
        target.switch_show_topic = null;
        target.switch_recommend_work = null;
        target.switch_im_notify = null;
        target.layout_comment = null;
        target.tv_comment = null;
        target.tv_chat_level_tips = null;
        target.switch_one_click_protection = null;

    }
}
