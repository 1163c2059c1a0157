package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.rl_top_content = ViewFinder.findRequiredViewAsType(source, R.id.rl_top_content, StringCipher.decrypt(""), TopBar.class);
    target.textView_user = ViewFinder.findRequiredViewAsType(source, R.id.textView_user, StringCipher.decrypt(""), TextView.class);
    target.radioButton1 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton1, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton2 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton2, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton3 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton3, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton4 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton4, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton5 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton5, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton6 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton6, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton7 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton7, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton8 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton8, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton9 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton9, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton10 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton10, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton11 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton11, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton12 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton12, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton13 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton13, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.radioButton14 = ViewFinder.findRequiredViewAsType(source, R.id.radioButton14, StringCipher.decrypt(""), AppCompatRadioButton.class);
    target.button_report = ViewFinder.findRequiredView(source, R.id.button_report, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.rl_top_content = null;
    target.textView_user = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.radioButton4 = null;
    target.radioButton5 = null;
    target.radioButton6 = null;
    target.radioButton7 = null;
    target.radioButton8 = null;
    target.radioButton9 = null;
    target.radioButton10 = null;
    target.radioButton11 = null;
    target.radioButton12 = null;
    target.radioButton13 = null;
    target.radioButton14 = null;
    target.button_report = null;
  }
}
