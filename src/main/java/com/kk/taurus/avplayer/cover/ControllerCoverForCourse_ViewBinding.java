/*
 * Connects a ControllerCoverForCourse to the views under a given root. The constructor looks up
 * each required view by resource id and stores it in the target's field, casting it to the widget
 * type where the field is not a plain View. For fifteen of those views it also installs a click
 * listener that forwards to target.onViewClick. Each listened view is kept in a private field
 * here, so unbind, which may run only once, can null the target's fields and then remove every
 * listener.
 */
package com.kk.taurus.avplayer.cover;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.CustomSeekbar;

/**
 * Implements Unbinder so the owner can release the bindings through that interface; the bindings
 * hold from the constructor call until unbind.
 */
public class ControllerCoverForCourse_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which relies on a null here to detect a second call.
   */
  private ControllerCoverForCourse target;

  /**
   * Each of these fields holds the same object as one listened target field. They are kept
   * separately because unbind clears the target's fields first and still needs the views to remove
   * their listeners.
   */
  private View fastPreView;

  private View fastNextView;

  private View replayView;

  private View backLiteView;

  private View backIconView;

  private View shareIconView;

  private View stateIconView;

  private View switchScreenView;

  private View listView;

  private View playTextView;

  private View buttonTextView;

  private View vipOr2gView;

  private View coverView;

  private View replayLayoutView;

  private View backLiteNetworkView;

  /**
   * The lookups are independent of each other. The third argument names the field, and also the
   * method when a click is bound, for the finder's use.
   */
  @UiThread
  public ControllerCoverForCourse_ViewBinding(final ControllerCoverForCourse target, View source) {
    this.target = target;

    // Reused for every view that also gets a listener, since that one object is stored in the
    // target, kept in a private field here and given the listener.
    View view;
    // Views that only need a reference, like the root and the center area, are assigned straight
    // to the target with no listener.
    target.mRootView = ViewFinder.findRequiredView(source, R.id.layout_controller_cover, "field 'mRootView'");
    target.center_controller = ViewFinder.findRequiredView(source, R.id.center_controller, "field 'center_controller'");
    view = ViewFinder.findRequiredView(source, R.id.iv_fast_pre, "field 'iv_fast_pre' and method 'onViewClick'");
    target.iv_fast_pre = view;
    fastPreView = view;
    // The anonymous listener captures the final target parameter, so the view keeps the cover
    // reachable until unbind sets its listener to null. doClick passes on the tapped view, so
    // onViewClick receives which of the fifteen sources was hit.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.iv_fast_next, "field 'iv_fast_next' and method 'onViewClick'");
    target.iv_fast_next = view;
    fastNextView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.iv_replay, "field 'iv_replay' and method 'onViewClick'");
    target.iv_replay = view;
    replayView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mTopContainer = ViewFinder.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
    target.mBottomContainer = ViewFinder.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
    view = ViewFinder.findRequiredView(source, R.id.back_lite, "field 'back_lite' and method 'onViewClick'");
    // back_lite is declared as a FrameLayout, so the found view is cast with castView, while the
    // untyped reference is what gets the listener.
    target.back_lite = ViewFinder.castView(view, R.id.back_lite, "field 'back_lite'", FrameLayout.class);
    backLiteView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon' and method 'onViewClick'");
    target.mBackIcon = ViewFinder.castView(view, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon'", ImageView.class);
    backIconView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call; it is used for views that
    // only need a typed reference and no listener.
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
    target.line = ViewFinder.findRequiredView(source, R.id.line, "field 'line'");
    view = ViewFinder.findRequiredView(source, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
    target.mSwitchScreen = ViewFinder.castView(view, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen'", ImageView.class);
    switchScreenView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // mSeekBar takes the app's CustomSeekbar type while mBottomSeekBar is a plain SeekBar; neither
    // gets a click listener here.
    target.mSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", CustomSeekbar.class);
    target.mBottomSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.cover_bottom_seek_bar, "field 'mBottomSeekBar'", SeekBar.class);
    view = ViewFinder.findRequiredView(source, R.id.iv_list, "field 'iv_list' and method 'onViewClick'");
    target.iv_list = view;
    listView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_play, "field 'tv_play' and method 'onViewClick'");
    target.tv_play = ViewFinder.castView(view, R.id.tv_play, "field 'tv_play'", TextView.class);
    playTextView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.vip_or_2g_view, "field 'vip_or_2g_view' and method 'onViewClick'");
    target.vip_or_2g_view = view;
    vipOr2gView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // button_view gets no listener; only tv_button, looked up two lines below, is clickable.
    target.button_view = ViewFinder.findRequiredView(source, R.id.button_view, "field 'button_view'");
    target.tv_reason = ViewFinder.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_button, "field 'tv_button' and method 'onViewClick'");
    target.tv_button = ViewFinder.castView(view, R.id.tv_button, "field 'tv_button'", TextView.class);
    buttonTextView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover' and method 'onViewClick'");
    target.iv_cover = ViewFinder.castView(view, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_nick = ViewFinder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    // The target's replayView is this LinearLayout, while this class's own replayView field holds
    // iv_replay from earlier, so the layout is tracked here as replayLayoutView.
    view = ViewFinder.findRequiredView(source, R.id.replayView, "field 'replayView' and method 'onViewClick'");
    target.replayView = ViewFinder.castView(view, R.id.replayView, "field 'replayView'", LinearLayout.class);
    replayLayoutView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.back_lite_for_network, "field 'back_lite_for_network' and method 'onViewClick'");
    target.back_lite_for_network = view;
    backLiteNetworkView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Undoes the constructor: afterwards the target's view fields are null and no listened view
   * calls back into it.
   */
  @Override
  @CallSuper
  public void unbind() {
    ControllerCoverForCourse target = this.target;
    // this.target is cleared before anything else, so a second call throws here instead of
    // touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are nulled first; the listened views stay reachable through the private
    // fields handled below.
    target.mRootView = null;
    target.center_controller = null;
    target.iv_fast_pre = null;
    target.iv_fast_next = null;
    target.iv_replay = null;
    target.mTopContainer = null;
    target.mBottomContainer = null;
    target.back_lite = null;
    target.mBackIcon = null;
    target.mTopTitle = null;
    target.mShareIcon = null;
    target.mStateIcon = null;
    target.mCurrTime = null;
    target.mTotalTime = null;
    target.line = null;
    target.mSwitchScreen = null;
    target.mSeekBar = null;
    target.mBottomSeekBar = null;
    target.iv_list = null;
    target.tv_play = null;
    target.vip_or_2g_view = null;
    target.button_view = null;
    target.tv_reason = null;
    target.tv_button = null;
    target.iv_cover = null;
    target.tv_nick = null;
    target.replayView = null;
    target.back_lite_for_network = null;

    // Each listener is removed before its field is cleared, so the view no longer holds a listener
    // that captured the target.
    fastPreView.setOnClickListener(null);
    fastPreView = null;
    fastNextView.setOnClickListener(null);
    fastNextView = null;
    replayView.setOnClickListener(null);
    replayView = null;
    backLiteView.setOnClickListener(null);
    backLiteView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
    shareIconView.setOnClickListener(null);
    shareIconView = null;
    stateIconView.setOnClickListener(null);
    stateIconView = null;
    switchScreenView.setOnClickListener(null);
    switchScreenView = null;
    listView.setOnClickListener(null);
    listView = null;
    playTextView.setOnClickListener(null);
    playTextView = null;
    vipOr2gView.setOnClickListener(null);
    vipOr2gView = null;
    buttonTextView.setOnClickListener(null);
    buttonTextView = null;
    coverView.setOnClickListener(null);
    coverView = null;
    replayLayoutView.setOnClickListener(null);
    replayLayoutView = null;
    backLiteNetworkView.setOnClickListener(null);
    backLiteNetworkView = null;
  }
}
