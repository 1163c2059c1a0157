package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.palette.ColorSettingView;

import app.crypto.StringCipher;

public class BaseColorSettingActivity_ViewBinding implements Unbinder {
    private BaseColorSettingActivity target;

    @UiThread
    public BaseColorSettingActivity_ViewBinding(BaseColorSettingActivity target, View source) {
        this.target = target;

        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recylerview, StringCipher.decrypt(""), RecyclerView.class);
        target.mColorSettingView = ViewFinder.findRequiredViewAsType(source, R.id.color_setting, StringCipher.decrypt(""), ColorSettingView.class);
        target.layout1 = ViewFinder.findRequiredViewAsType(source, R.id.layout1, StringCipher.decrypt(""), RelativeLayout.class);
        target.save_tv = ViewFinder.findRequiredViewAsType(source, R.id.save_tv, StringCipher.decrypt(""), TextView.class);
        target.edit_text = ViewFinder.findRequiredViewAsType(source, R.id.edit_text, StringCipher.decrypt(""), EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseColorSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException(StringCipher.decrypt(""));
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mColorSettingView = null;
        target.layout1 = null;
        target.save_tv = null;
        target.edit_text = null;
    }
}
