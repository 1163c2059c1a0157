package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.melteria.draw.R;
import net.melteria.draw.view.ClearEditText;

import app.crypto.StringCipher;

public class IdeaSearchActivity_ViewBinding implements Unbinder {
  private IdeaSearchActivity target;

  @UiThread
  public IdeaSearchActivity_ViewBinding(IdeaSearchActivity target, View source) {
    this.target = target;

    target.search_back = ViewFinder.findRequiredViewAsType(source, R.id.search_back, StringCipher.decrypt(""), AppCompatImageView.class);
    target.search_edittext = ViewFinder.findRequiredViewAsType(source, R.id.search_edittext, StringCipher.decrypt(""), ClearEditText.class);
    target.beginSearch = ViewFinder.findRequiredViewAsType(source, R.id.beginSearch, StringCipher.decrypt(""), AppCompatImageView.class);
    target.magicIndicator = ViewFinder.findRequiredViewAsType(source, R.id.magic_indicator2, StringCipher.decrypt(""), MagicIndicator.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewpager, StringCipher.decrypt(""), ViewPager.class);
    target.topView = ViewFinder.findRequiredView(source, R.id.topView, StringCipher.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    IdeaSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
    this.target = null;

    target.search_back = null;
    target.search_edittext = null;
    target.beginSearch = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.topView = null;
  }
}
