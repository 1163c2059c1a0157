package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class MPCreateRoomActivity_ViewBinding implements Unbinder {
  private MPCreateRoomActivity target;

  @UiThread
  public MPCreateRoomActivity_ViewBinding(MPCreateRoomActivity target, View source) {
    this.target = target;

    target.player_count = ViewFinder.findRequiredView(source, R.id.player_count, StringCipher.decrypt(""));
    target.create_room = ViewFinder.findRequiredView(source, R.id.create_room, StringCipher.decrypt(""));
    target.text_words_count = ViewFinder.findRequiredViewAsType(source, R.id.text_words_count, StringCipher.decrypt(""), TextView.class);
    target.room_name = ViewFinder.findRequiredViewAsType(source, R.id.room_name, StringCipher.decrypt(""), EditText.class);
    target.player_count_tv = ViewFinder.findRequiredViewAsType(source, R.id.player_count_tv, StringCipher.decrypt(""), TextView.class);
    target.player_count_iv = ViewFinder.findRequiredView(source, R.id.player_count_iv, StringCipher.decrypt(""));
    target.type_rg = ViewFinder.findRequiredViewAsType(source, R.id.type_rg, StringCipher.decrypt(""), RadioGroup.class);
    target.canvas_type_rg = ViewFinder.findRequiredViewAsType(source, R.id.canvas_type_rg, StringCipher.decrypt(""), RadioGroup.class);
    target.password = ViewFinder.findRequiredViewAsType(source, R.id.password, StringCipher.decrypt(""), EditText.class);
    target.divider_line2 = ViewFinder.findRequiredView(source, R.id.divider_line2, StringCipher.decrypt(""));
    target.text_password_count = ViewFinder.findRequiredViewAsType(source, R.id.text_password_count, StringCipher.decrypt(""), TextView.class);
    target.password_layout = ViewFinder.findRequiredView(source, R.id.password_layout, StringCipher.decrypt(""));
    target.et_room_notice = ViewFinder.findRequiredViewAsType(source, R.id.et_room_notice, StringCipher.decrypt(""), EditText.class);
    target.tv_notice_length = ViewFinder.findRequiredViewAsType(source, R.id.tv_notice_length, StringCipher.decrypt(""), TextView.class);
    target.canvas_size = ViewFinder.findRequiredView(source, R.id.canvas_size, StringCipher.decrypt(""));
    target.canvas_size_tv = ViewFinder.findRequiredViewAsType(source, R.id.canvas_size_tv, StringCipher.decrypt(""), TextView.class);
    target.canvas_count_personal_tv = ViewFinder.findRequiredViewAsType(source, R.id.canvas_count_personal_tv, StringCipher.decrypt(""), TextView.class);
    target.canvas_size_iv = ViewFinder.findRequiredViewAsType(source, R.id.canvas_size_iv, StringCipher.decrypt(""), AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MPCreateRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.player_count = null;
    target.create_room = null;
    target.text_words_count = null;
    target.room_name = null;
    target.player_count_tv = null;
    target.player_count_iv = null;
    target.type_rg = null;
    target.canvas_type_rg = null;
    target.password = null;
    target.divider_line2 = null;
    target.text_password_count = null;
    target.password_layout = null;
    target.et_room_notice = null;
    target.tv_notice_length = null;
    target.canvas_size = null;
    target.canvas_size_tv = null;
    target.canvas_count_personal_tv = null;
    target.canvas_size_iv = null;
  }
}
