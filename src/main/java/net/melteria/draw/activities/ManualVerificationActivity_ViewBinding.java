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
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.ZoneView;

import app.crypto.StringCipher;

public class ManualVerificationActivity_ViewBinding implements Unbinder {
  private ManualVerificationActivity activity;

  @UiThread
  public ManualVerificationActivity_ViewBinding(ManualVerificationActivity activity, View source) {
    this.activity = activity;

    activity.submit = ViewFinder.findRequiredView(source, R.id.submit, StringCipher.decrypt(""));
    activity.zoneView = ViewFinder.findRequiredViewAsType(source, R.id.zone_view, StringCipher.decrypt(""), ZoneView.class);
    activity.inputLayout_phone = ViewFinder.findRequiredViewAsType(source, R.id.inputLayout_phone, StringCipher.decrypt(""), CompatibalTextInputLayut.class);
    activity.inputLayout_yanzhengma = ViewFinder.findRequiredViewAsType(source, R.id.inputLayout_yanzhengma, StringCipher.decrypt(""), CompatibalTextInputLayut.class);
    activity.button_resend = ViewFinder.findRequiredViewAsType(source, R.id.button_resend, StringCipher.decrypt(""), TextView.class);
    activity.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, StringCipher.decrypt(""), RecyclerView.class);
    activity.reason_relativeLayout = ViewFinder.findRequiredViewAsType(source, R.id.reason_relativeLayout, StringCipher.decrypt(""), RelativeLayout.class);
    activity.reason_count = ViewFinder.findRequiredViewAsType(source, R.id.reason_count, StringCipher.decrypt(""), TextView.class);
    activity.reason_editText = ViewFinder.findRequiredViewAsType(source, R.id.reason_editText, StringCipher.decrypt(""), EditText.class);
    activity.image_view1 = ViewFinder.findRequiredViewAsType(source, R.id.image_view1, StringCipher.decrypt(""), MaskImageView.class);
    activity.image_view2 = ViewFinder.findRequiredViewAsType(source, R.id.image_view2, StringCipher.decrypt(""), MaskImageView.class);
    activity.image_view3 = ViewFinder.findRequiredViewAsType(source, R.id.image_view3, StringCipher.decrypt(""), MaskImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualVerificationActivity target = activity;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    activity = null;

    target.submit = null;
    target.zoneView = null;
    target.inputLayout_phone = null;
    target.inputLayout_yanzhengma = null;
    target.button_resend = null;
    target.recyclerView = null;
    target.reason_relativeLayout = null;
    target.reason_count = null;
    target.reason_editText = null;
    target.image_view1 = null;
    target.image_view2 = null;
    target.image_view3 = null;
  }
}
