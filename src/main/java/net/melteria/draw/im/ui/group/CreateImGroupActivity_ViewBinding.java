package net.melteria.draw.im.ui.group;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class CreateImGroupActivity_ViewBinding implements Unbinder {
  private CreateImGroupActivity target;

  @UiThread
  public CreateImGroupActivity_ViewBinding(CreateImGroupActivity target, View source) {
    this.target = target;

    target.topBar = ViewFinder.findViewByType(source, R.id.topBar, StringCipher.decrypt(""), TopBar.class);
    target.img_head = ViewFinder.findViewByType(source, R.id.img_head, StringCipher.decrypt(""), ImageView.class);
    target.et_title = ViewFinder.findViewByType(source, R.id.et_title, StringCipher.decrypt(""), EditText.class);
    target.et_subTitle = ViewFinder.findViewByType(source, R.id.et_subTitle, StringCipher.decrypt(""), EditText.class);
    target.textView_tip12 = ViewFinder.findViewByType(source, R.id.textView_tip12, StringCipher.decrypt(""), TextView.class);
    target.textView_tip100 = ViewFinder.findViewByType(source, R.id.textView_tip100, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateImGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.topBar = null;
    target.img_head = null;
    target.et_title = null;
    target.et_subTitle = null;
    target.textView_tip12 = null;
    target.textView_tip100 = null;
  }
}
