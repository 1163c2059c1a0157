/*
 * Binds a ControllerCover to its layout. The constructor finds thirteen required views by resource
 * id and stores them in the target's fields, casting them to ImageView, TextView, CustomSeekbar or
 * SeekBar where the field is typed. Four of them, the back, share, play-state and switch-screen
 * icons, get click listeners that call target.onViewClick with the tapped view. Those four are
 * also kept here, so unbind can clear the target's fields and then detach their listeners; unbind
 * works once per instance.
 */
package com.kk.taurus.avplayer.cover;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.CustomSeekbar;

public class ControllerCover_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings were already
   * cleared.
   */
  private ControllerCover target;

  /**
   * Untyped copies of the four listened views, needed because unbind nulls the target's fields
   * before it removes the listeners.
   */
  private View backIconView;

  private View shareIconView;

  private View stateIconView;

  private View switchScreenView;

  @UiThread
  public ControllerCover_ViewBinding(final ControllerCover target, View source) {
    this.target = target;

    View view;
    target.mRootView = ViewFinder.findRequiredView(source, R.id.layout_controller_cover, "field 'mRootView'");
    // iv_replay is found and stored, but in this binding it gets no click listener.
    target.mIvReplay = ViewFinder.findRequiredView(source, R.id.iv_replay, "field 'mIvReplay'");
    target.mTopContainer = ViewFinder.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
    target.mBottomContainer = ViewFinder.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
    view = ViewFinder.findRequiredView(source, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon' and method 'onViewClick'");
    target.mBackIcon = ViewFinder.castView(view, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon'", ImageView.class);
    backIconView = view;
    // The listener captures the final target, so the view keeps the cover reachable until unbind
    // replaces the listener with null.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mTopTitle = ViewFinder.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_title, "field 'mTopTitle'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.cover_player_controller_image_view_share_icon, "field 'mShareIcon' and method 'onViewClick'");
    target.mShareIcon = ViewFinder.castView(view, R.id.cover_player_controller_image_view_share_icon, "field 'mShareIcon'", ImageView.class);
    shareIconView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon' and method 'onViewClick'");
    target.mStateIcon = ViewFinder.castView(view, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon'", ImageView.class);
    stateIconView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mCurrTime = ViewFinder.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_curr_time, "field 'mCurrTime'", TextView.class);
    target.mTotalTime = ViewFinder.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_total_time, "field 'mTotalTime'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
    target.mSwitchScreen = ViewFinder.castView(view, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen'", ImageView.class);
    switchScreenView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", CustomSeekbar.class);
    target.mBottomSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.cover_bottom_seek_bar, "field 'mBottomSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControllerCover target = this.target;
    // A second unbind fails here, since the first one sets this.target to null before clearing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mIvReplay = null;
    target.mTopContainer = null;
    target.mBottomContainer = null;
    target.mBackIcon = null;
    target.mTopTitle = null;
    target.mShareIcon = null;
    target.mStateIcon = null;
    target.mCurrTime = null;
    target.mTotalTime = null;
    target.mSwitchScreen = null;
    target.mSeekBar = null;
    target.mBottomSeekBar = null;

    // Listeners are removed through the kept references, because the target's own fields are
    // already null at this point.
    backIconView.setOnClickListener(null);
    backIconView = null;
    shareIconView.setOnClickListener(null);
    shareIconView = null;
    stateIconView.setOnClickListener(null);
    stateIconView = null;
    switchScreenView.setOnClickListener(null);
    switchScreenView = null;
  }
}
