package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.melteria.draw.R;

import app.crypto.StringCipher;

public class CheckIdeaActivity_ViewBinding implements Unbinder {
  private CheckIdeaActivity target;

  @UiThread
  public CheckIdeaActivity_ViewBinding(CheckIdeaActivity target, View source) {
    this.target = target;

    target.iv_search = ViewFinder.findViewAsType(source, R.id.iv_search, StringCipher.decrypt(""), AppCompatImageView.class);
    target.top_back = ViewFinder.findViewAsType(source, R.id.top_back, StringCipher.decrypt(""), ImageView.class);
    target.magicIndicator = ViewFinder.findViewAsType(source, R.id.magic_indicator, StringCipher.decrypt(""), MagicIndicator.class);
    target.viewPager = ViewFinder.findViewAsType(source, R.id.viewpager, StringCipher.decrypt(""), ViewPager.class);
    target.top_layout = ViewFinder.findView(source, R.id.top_layout, StringCipher.decrypt(""));
    target.top_title = ViewFinder.findViewAsType(source, R.id.top_title, StringCipher.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckIdeaActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.iv_search = null;
    target.top_back = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.top_layout = null;
    target.top_title = null;
  }
}
