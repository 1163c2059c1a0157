package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class PublishSettingActivity_ViewBinding implements Unbinder {
    private PublishSettingActivity target;

    @UiThread
    public PublishSettingActivity_ViewBinding(PublishSettingActivity target, View source) {
        this.target = target;

        target.radioButton_public = ViewFinder.findRequiredViewAsType(source, R.id.radioButton_public, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.radioButton_private = ViewFinder.findRequiredViewAsType(source, R.id.radioButton_private, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.radioButton_fans = ViewFinder.findRequiredViewAsType(source, R.id.radioButton_fans, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.radioButton_double = ViewFinder.findRequiredViewAsType(source, R.id.radioButton_double, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.rb_publish_now = ViewFinder.findRequiredViewAsType(source, R.id.rb_publish_now, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.rb_publish_schedule = ViewFinder.findRequiredViewAsType(source, R.id.rb_publish_schedule, StringCipher.decrypt(""), AppCompatRadioButton.class);
        target.tv_time = ViewFinder.findRequiredViewAsType(source, R.id.tv_time, StringCipher.decrypt(""), TextView.class);
        target.tv_schdule_tips = ViewFinder.findRequiredViewAsType(source, R.id.tv_schdule_tips, StringCipher.decrypt(""), TextView.class);
        target.ll_time = ViewFinder.findRequiredViewAsType(source, R.id.ll_time, StringCipher.decrypt(""), LinearLayout.class);
        target.ll_publish_schedule = ViewFinder.findRequiredViewAsType(source, R.id.ll_publish_schedule, StringCipher.decrypt(""), LinearLayout.class);
        target.topbar = ViewFinder.findRequiredViewAsType(source, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.radioButton_public = null;
        target.radioButton_private = null;
        target.radioButton_fans = null;
        target.radioButton_double = null;
        target.rb_publish_now = null;
        target.rb_publish_schedule = null;
        target.tv_time = null;
        target.tv_schdule_tips = null;
        target.ll_time = null;
        target.ll_publish_schedule = null;
        target.topbar = null;
    }
}
