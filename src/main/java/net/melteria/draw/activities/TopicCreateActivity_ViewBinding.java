package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.ScrollEditView;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class TopicCreateActivity_ViewBinding implements Unbinder {
  private TopicCreateActivity target;

  @UiThread
  public TopicCreateActivity_ViewBinding(TopicCreateActivity target, View source) {
    this.target = target;

    target.scroll_view = ViewFinder.findRequiredViewAsType(source, R.id.scroll_view, StringCipher.decrypt(""), NestedScrollView.class);
    target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.img_head = ViewFinder.findRequiredViewAsType(source, R.id.img_head, StringCipher.decrypt(""), ImageView.class);
    target.tv_status = ViewFinder.findRequiredViewAsType(source, R.id.tv_status, StringCipher.decrypt(""), TextView.class);
    target.tv_camera = ViewFinder.findRequiredViewAsType(source, R.id.tv_camera, StringCipher.decrypt(""), TextView.class);
    target.et_title = ViewFinder.findRequiredViewAsType(source, R.id.et_title, StringCipher.decrypt(""), EditText.class);
    target.et_subTitle = ViewFinder.findRequiredViewAsType(source, R.id.et_subTitle, StringCipher.decrypt(""), ScrollEditView.class);
    target.textView_tip20 = ViewFinder.findRequiredViewAsType(source, R.id.textView_tip20, StringCipher.decrypt(""), TextView.class);
    target.textView_tip500 = ViewFinder.findRequiredViewAsType(source, R.id.textView_tip500, StringCipher.decrypt(""), TextView.class);
    target.radioGroup_type = ViewFinder.findRequiredViewAsType(source, R.id.radioGroup_type, StringCipher.decrypt(""), RadioGroup.class);
    target.radio_button_public = ViewFinder.findRequiredViewAsType(source, R.id.radio_button_public, StringCipher.decrypt(""), RadioButton.class);
    target.radio_button_private = ViewFinder.findRequiredViewAsType(source, R.id.radio_button_private, StringCipher.decrypt(""), RadioButton.class);
    target.tv_type = ViewFinder.findRequiredViewAsType(source, R.id.tv_type, StringCipher.decrypt(""), TextView.class);
    target.tv_type_title = ViewFinder.findRequiredViewAsType(source, R.id.tv_type_title, StringCipher.decrypt(""), TextView.class);
    target.tv_type_desc = ViewFinder.findRequiredViewAsType(source, R.id.tv_type_desc, StringCipher.decrypt(""), TextView.class);
    target.tv_remark = ViewFinder.findRequiredViewAsType(source, R.id.tv_remark, StringCipher.decrypt(""), TextView.class);
    target.bg_editview_remark = ViewFinder.findRequiredView(source, R.id.bg_editview_remark, StringCipher.decrypt(""));
    target.et_remark = ViewFinder.findRequiredViewAsType(source, R.id.et_remark, StringCipher.decrypt(""), ScrollEditView.class);
    target.textView_tip500_remark = ViewFinder.findRequiredViewAsType(source, R.id.textView_tip500_remark, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.scroll_view = null;
    target.topBar = null;
    target.img_head = null;
    target.tv_status = null;
    target.tv_camera = null;
    target.et_title = null;
    target.et_subTitle = null;
    target.textView_tip20 = null;
    target.textView_tip500 = null;
    target.radioGroup_type = null;
    target.radio_button_public = null;
    target.radio_button_private = null;
    target.tv_type = null;
    target.tv_type_title = null;
    target.tv_type_desc = null;
    target.tv_remark = null;
    target.bg_editview_remark = null;
    target.et_remark = null;
    target.textView_tip500_remark = null;
  }
}
