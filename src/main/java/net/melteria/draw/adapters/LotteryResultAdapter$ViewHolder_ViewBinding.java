package net.melteria.draw.adapters;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.HeadPendantView;

import app.crypto.StringCipher;

public class LotteryResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LotteryResultAdapter.ViewHolder target;

  @UiThread
  public LotteryResultAdapter$ViewHolder_ViewBinding(LotteryResultAdapter.ViewHolder target, View source) {
    this.target = target;

    target.comment_head = ViewFinder.findRequiredView(source, R.id.comment_head, StringCipher.decrypt(""));
    target.headPendantView = ViewFinder.findRequiredViewAsType(source, R.id.head_layout, StringCipher.decrypt(""), HeadPendantView.class);
    target.textViewName = ViewFinder.findRequiredViewAsType(source, R.id.textView_name, StringCipher.decrypt(""), TextView.class);
    target.textViewTime = ViewFinder.findRequiredViewAsType(source, R.id.textView_time, StringCipher.decrypt(""), TextView.class);
    target.textViewContent = ViewFinder.findRequiredViewAsType(source, R.id.textView_content, StringCipher.decrypt(""), AtTextView.class);
    target.iv_comment_pic = ViewFinder.findRequiredViewAsType(source, R.id.iv_comment_pic, StringCipher.decrypt(""), ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.comment_head = null;
    target.headPendantView = null;
    target.textViewName = null;
    target.textViewTime = null;
    target.textViewContent = null;
    target.iv_comment_pic = null;
  }
}
