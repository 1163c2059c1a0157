package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class RecommendSettingActivity_ViewBinding implements Unbinder {
    private RecommendSettingActivity target;

    @UiThread
    public RecommendSettingActivity_ViewBinding(RecommendSettingActivity activity, View view) {
        this.target = activity;
        activity.recommendTypeGroup = ViewFinder.findRequiredViewAsType(view, R.id.recommend_radiogroup2, StringCipher.decrypt(""), RadioGroup.class);
        activity.recomendRadioOther = ViewFinder.findRequiredViewAsType(view, R.id.recommend_other, StringCipher.decrypt(""), AppCompatRadioButton.class);
        activity.recommendRadioNone = ViewFinder.findRequiredViewAsType(view, R.id.recommend_none, StringCipher.decrypt(""), AppCompatRadioButton.class);
        activity.recommendRadioSelf = ViewFinder.findRequiredViewAsType(view, R.id.recommend_self, StringCipher.decrypt(""), AppCompatRadioButton.class);
        activity.recommendStyleGroup = ViewFinder.findRequiredViewAsType(view, R.id.recommend_radiogroup1, StringCipher.decrypt(""), LinearLayout.class);
        activity.recommend_leftCount = ViewFinder.findRequiredViewAsType(view, R.id.recommend_leftCount, StringCipher.decrypt(""), TextView.class);
        activity.layout_recommend_self = ViewFinder.findRequiredView(view, R.id.layout_recommend_self, StringCipher.decrypt(""));
        activity.imageView_notify = ViewFinder.findRequiredView(view, R.id.imageView_notify, StringCipher.decrypt(""));
        activity.topBar = ViewFinder.findRequiredViewAsType(view, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
        activity.textView_type = ViewFinder.findRequiredView(view, R.id.textView_type, StringCipher.decrypt(""));
        activity.layout_type = ViewFinder.findRequiredViewAsType(view, R.id.layout_type, StringCipher.decrypt(""), RelativeLayout.class);
        activity.layout_rating = ViewFinder.findRequiredViewAsType(view, R.id.layout_rating, StringCipher.decrypt(""), LinearLayout.class);
        activity.noDataAndErrorDataView = ViewFinder.findRequiredViewAsType(view, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RecommendSettingActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException(StringCipher.decrypt(""));
        } else {
            this.target = null;
            activity.recommendTypeGroup = null;
            activity.recomendRadioOther = null;
            activity.recommendRadioNone = null;
            activity.recommendRadioSelf = null;
            activity.recommendStyleGroup = null;
            activity.recommend_leftCount = null;
            activity.layout_recommend_self = null;
            activity.imageView_notify = null;
            activity.topBar = null;
            activity.textView_type = null;
            activity.layout_type = null;
            activity.layout_rating = null;
            activity.noDataAndErrorDataView = null;
        }
    }
}
