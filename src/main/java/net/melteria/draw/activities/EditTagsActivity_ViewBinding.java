package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class EditTagsActivity_ViewBinding implements Unbinder {
  private EditTagsActivity target;

  @UiThread
  public EditTagsActivity_ViewBinding(EditTagsActivity target, View source) {
    this.target = target;

    target.click_load_again = ViewFinder.findRequiredViewAsType(source, R.id.click_load_again, StringCipher.decrypt(""), TextView.class);
    target.layout_add_topic = ViewFinder.findRequiredView(source, R.id.layout_add_topic, StringCipher.decrypt(""));
    target.layout_add_draw_idea = ViewFinder.findRequiredView(source, R.id.layout_add_draw_idea, StringCipher.decrypt(""));
    target.draw_idea_view = ViewFinder.findRequiredView(source, R.id.draw_idea_view, StringCipher.decrypt(""));
    target.draw_idea_line = ViewFinder.findRequiredView(source, R.id.draw_idea_line, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTagsActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.click_load_again = null;
    target.layout_add_topic = null;
    target.layout_add_draw_idea = null;
    target.draw_idea_view = null;
    target.draw_idea_line = null;
  }
}
