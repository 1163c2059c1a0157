/*
 * Drives a video player controller overlay: top and bottom bars, a seek bar with time labels, a
 * thin bottom seek bar, a center controller, message panels with an action button, and a name
 * label that circles the video. Progress comes in through onTimerUpdate or command -201 and
 * reaches both seek bars and the time labels through updateProgress. A user drag is held back by a
 * 300 ms debounce on hideHandler before dispatchSeek runs. Showing the controller arms a 5 s
 * auto-hide on the same handler. onBind must run first, because every view field stays empty until
 * ButterKnife binds it. onUnbind removes the data listener and any pending hide or seek.
 */
package com.kk.taurus.avplayer.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.CustomSeekbar;

import keys.PlayerKeys;

import app.log.Logger;

import receiver.BaseCover;
import receiver.DataStore;

import listener.PlaybackListener;

import net.melteria.draw.utils.TimeFormat;

import pool.BundlePool;

import app.state.AppState;

import theme.DrawableFactory;

public class ControllerCoverForCourse extends BaseCover implements OnTimerUpdateListener, PlaybackListener {
    /**
     * Message code for the delayed hide. scheduleHide and removeHideMessage both key on it, so at
     * most one hide is pending.
     */
    private final int hideMessageWhat = 101;
    /**
     * Set true only by event -99018 when it carries "int_arg4". Together with useAnimation it
     * gates the thin bottom seek bar's updates and its visibility.
     */
    private boolean seekBarEnabled;
    private boolean gestureEnabled = true;
    /**
     * Cleared when the user releases the seek bar, so timer ticks cannot pull the thumb back
     * before the seek lands. Events -99014 and -99015, or the "timer_update_enable" data key, turn
     * it back on.
     */
    private boolean timerUpdateEnabled = true;
    /**
     * Buffer level from the last timer update, as 0..100. It is scaled to the bar's max to get the
     * secondary progress.
     */
    private int bufferPercent;
    /**
     * Cached formatted duration. It is set to null on event -99001, so the next timer update
     * formats it again.
     */
    private String durationText;
    /**
     * True: a tap fades the bars in and out. False: a tap toggles play and pause, and only the
     * thin bottom seek bar is shown or hidden.
     */
    private boolean useAnimation;
    private boolean showCenterController;
    private boolean compactMode;
    /**
     * When true, animateTopContainer only makes the top bar visible and ignores both hide requests
     * and topEnabled.
     */
    private boolean forceShowTopBar = false;
    /**
     * Panel kind last set by showVipLimit (1), showMobileDataWarning (2) or showNoNetwork (3), and
     * -1 before any of them. onViewClick maps it to the event that tv_button sends.
     */
    private int reasonType = -1;
    private boolean topEnabled;
    /**
     * Position in ms that the debounced seek will send; a negative value means no seek is pending.
     */
    private int pendingSeekPosition = -1;
    /**
     * Rebuilt on every startOrbitAnimation call; the orbit update listener reads this field on
     * each frame.
     */
    private PathMeasure pathMeasure;
    /**
     * Reused output buffer that receives the x and y of the current orbit point.
     */
    private float[] orbitPosition = new float[2];
    /**
     * Bounds of the orbit, supplied by setNickDisplay.
     */
    private int viewWidth, viewHeight;
    /**
     * Inset of the orbit's oval from every edge of the view, picked at random in
     * randomizeNickPosition.
     */
    private int nickMargin = ScreenUtils.dpToPx(30.0F);
    /**
     * Replaced in onInit by tv_nick's measured width, then used as the inset limit in
     * randomizeNickPosition.
     */
    private int nickViewWidth = ScreenUtils.dpToPx(30.0F);
    @BindView(R.id.cover_player_controller_bottom_container) View mBottomContainer;
    @BindView(R.id.cover_player_controller_top_container) View mTopContainer;
    @BindView(R.id.cover_player_controller_image_view_back_icon) ImageView mBackIcon;
    @BindView(R.id.cover_player_controller_text_view_video_title) TextView mTopTitle;
    @BindView(R.id.cover_player_controller_image_view_switch_screen) ImageView mSwitchScreen;
    @BindView(R.id.cover_player_controller_text_view_current_position) TextView mCurrTime;
    @BindView(R.id.cover_player_controller_seek_bar) CustomSeekbar mSeekBar;
    @BindView(R.id.cover_player_controller_text_view_duration) TextView mTotalTime;
    @BindView(R.id.cover_player_controller_seek_bottom) SeekBar mBottomSeekBar;
    @BindView(R.id.cover_player_controller_image_view_play_state) ImageView mStateIcon;
    @BindView(R.id.cover_player_controller_root_view) View mRootView;
    @BindView(R.id.cover_player_controller_image_view_share_icon) ImageView mShareIcon;
    @BindView(R.id.back_lite) FrameLayout back_lite;
    @BindView(R.id.back_lite_for_network) View back_lite_for_network;
    @BindView(R.id.iv_cover) ImageView iv_cover;
    @BindView(R.id.iv_fast_pre) View iv_fast_pre;
    @BindView(R.id.iv_fast_next) View iv_fast_next;
    @BindView(R.id.iv_list) View iv_list;
    @BindView(R.id.line) View line;
    @BindView(R.id.button_view) View button_view;
    @BindView(R.id.vip_or_2g_view) View vip_or_2g_view;
    @BindView(R.id.tv_play) TextView tv_play;
    @BindView(R.id.tv_nick) TextView tv_nick;
    @BindView(R.id.tv_reason) TextView tv_reason;
    @BindView(R.id.center_controller) View center_controller;
    @BindView(R.id.iv_replay) View iv_replay;
    @BindView(R.id.replayView) LinearLayout replayView;
    @BindView(R.id.tv_button) TextView tv_button;
    private ValueAnimator orbitAnimator;
    /**
     * Runs on the main looper and carries both the delayed hide message and the debounced
     * seekRunnable.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == hideMessageWhat) {
                Logger.print(getTag().toString(), "msg_delay_hidden...");
                // Auto-hide hides the bars and also the center controller.
                setControllerVisible(false);
                center_controller.setVisibility(View.GONE);
            }
        }
    };
    private ObjectAnimator topAnimator;
    private ObjectAnimator bottomAnimator;
    private Unbinder unbinder;
    /**
     * Subscribes to the listed receiver-group keys. It is added in onBind and removed in onUnbind.
     */
    private DataStore.DataListener dataListener = new DataStore.DataListener() {
        @Override
        public String[] getKeys() {
            return new String[]{"complete_show", "timer_update_enable", "data_source", "isLandscape", "controller_top_enable"};
        }

        @Override
        public void onDataChanged(String key, Object data) {
            if (key.equals("complete_show")) {
                // true: cancel any pending hide, show the top bar (if topEnabled allows it) and
                // hide the bottom bar. false: restart the 5 s hide timer and leave the bars as
                // they are.
                boolean flag = (boolean) data;
                if (flag) {//视频播放完成
                    removeHideMessage();
                    animateTopContainer(true);
                    animateBottomContainer(false);
                    center_controller.setVisibility(View.GONE);
                } else {//视频重新播放
                    scheduleHide();
                    center_controller.setVisibility(View.GONE);
                }
                //播放完成后不允许手势操作
                setGestureEnabled(!flag);
            } else if (key.equals("controller_top_enable")) {
                topEnabled = (boolean) data;
                // Hide the top bar now. animateTopContainer also reads topEnabled, so later show
                // requests are blocked too.
                if (!topEnabled) {
                    animateTopContainer(false);
                }
            } else if (key.equals("isLandscape")) {
                setFullScreenIcon((Boolean) data);
            } else if (key.equals("timer_update_enable")) {
                timerUpdateEnabled = (boolean) data;
            } else if (key.equals("data_source")) {
                DataSource dataSource = (DataSource) data;
                updateTitleFromSource(dataSource);
            }
        }
    };
    /**
     * Fires 300 ms after the last release of the seek bar and sends pendingSeekPosition under
     * "int_data".
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingSeekPosition < 0) {
                return;
            }
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", pendingSeekPosition);
            dispatchSeek(bundle);
        }
    };
    /**
     * Only user-driven changes refresh the bars and labels while dragging; the seek itself waits
     * until release.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                updateProgress(progress, seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scheduleSeek(seekBar.getProgress());
        }
    };
    /**
     * Set by event -99016. While the play icon shows paused, the next click on it seeks to the
     * bar's position once instead of starting.
     */
    private boolean seekPending;

    /**
     * The three flags are fixed here, except compactMode, which setCompactMode can change later.
     */
    public ControllerCoverForCourse(Context context, boolean useAnimation, boolean showCenterController, boolean compactMode) {
        super(context);
        this.useAnimation = useAnimation;
        this.showCenterController = showCenterController;
        this.compactMode = compactMode;
    }

    /**
     * cancel stops the fade and, for a running animator, still delivers its end callback. The
     * listeners are removed afterwards, so the stale animator keeps no callbacks.
     */
    private void cancelBottomAnimator() {
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator.removeAllListeners();
            bottomAnimator.removeAllUpdateListeners();
        }
    }

    private void cancelOrbitAnimator() {
        if (orbitAnimator != null) {
            orbitAnimator.cancel();
            orbitAnimator.removeAllListeners();
            orbitAnimator.removeAllUpdateListeners();
        }
    }

    private void cancelTopAnimator() {
        if (topAnimator != null) {
            topAnimator.cancel();
            topAnimator.removeAllListeners();
            topAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * toggleControllerVisibility uses the bottom container's visibility to decide whether the
     * controller is shown.
     */
    private boolean isBottomVisible() {
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    private void removeHideMessage() {
        hideHandler.removeMessages(hideMessageWhat);
    }

    /**
     * The margin is random in [0, d), where d is half the shorter side, then clamped to
     * [nickViewWidth, d - nickViewWidth]. Example: 1080x608 gives d = 304; with nickViewWidth 90,
     * a draw of 10 becomes 90 and a draw of 280 becomes 214. The upper clamp runs last, so when d
     * < 2 * nickViewWidth it wins: d = 150 gives 60.
     */
    private void randomizeNickPosition() {
        int diameter = Math.min(viewWidth, viewHeight) / 2;
        nickMargin = (int) (Math.random() * diameter);
        Logger.print("xin", "nickViewMargin  pre = " + nickMargin);
        if (nickMargin < nickViewWidth) {
            nickMargin = nickViewWidth;
        }
        if (nickMargin > diameter - nickViewWidth) {
            nickMargin = diameter - nickViewWidth;
        }
        Logger.print("xin", "nickViewMargin= " + nickMargin);
        startOrbitAnimation();
    }

    /**
     * Stops timer updates, stores the target and replaces any queued runnable. Several releases
     * within 300 ms send only the last position.
     */
    private void scheduleSeek(int progress) {
        timerUpdateEnabled = false;
        pendingSeekPosition = progress;
        hideHandler.removeCallbacks(seekRunnable);
        hideHandler.postDelayed(seekRunnable, 300L);

    }

    /**
     * Removes the old message before sending, so each call restarts the full 5 s countdown.
     */
    private void scheduleHide() {
        removeHideMessage();
        hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 5000L);
    }

    /**
     * progress and totalProgress are in ms; the label helpers turn them into whole seconds.
     */
    private void updateProgress(int progress, int totalProgress) {
        updateSeekBar(progress, totalProgress);
        updateBottomSeekBar(progress, totalProgress);
        updateCurrentTime(progress);
        updateTotalTime(totalProgress);
    }

    private void updateCurrentTime(int progress) {
        // Integer division truncates: 65999 ms is shown as 65 s.
        mCurrTime.setText(TimeFormat.formatDuration(progress / 1000));
    }

    private void updateTotalTime(int total) {
        mTotalTime.setText(TimeFormat.formatDuration(total / 1000));
    }

    private void updateSeekBar(int progress, int totalProgress) {
        mSeekBar.setMax(totalProgress);
        mSeekBar.setProgress(progress);
        // Example: bufferPercent 40 with a total of 200000 gives a secondary progress of 80000.
        setSecondaryProgress((int) ((bufferPercent * 1.0f / 100.0f) * totalProgress));
    }

    private void updateBottomSeekBar(int progress, int totalProgress) {
        // The thin bar is updated only in non-animated mode, and only after -99018 has enabled it.
        if (!seekBarEnabled || useAnimation) {
            return;
        }
        mBottomSeekBar.setMax(totalProgress);
        mBottomSeekBar.setProgress(progress);
        float pp = bufferPercent * 1.0f / 100.0f * totalProgress;
        mBottomSeekBar.setSecondaryProgress((int) pp);
    }

    private void updateTitleFromSource(DataSource dataSource) {
        // A null source leaves the title unchanged; a source with an empty or null title clears
        // it.
        if (dataSource == null) {
            return;
        }
        String title = dataSource.getTitle();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }
    }

    private void updateVisibilityByMode() {
        // Compact mode shows the small controls and hides the full ones. The share icon is hidden
        // in both modes.
        back_lite.setVisibility(compactMode ? View.VISIBLE : View.GONE);
        iv_fast_pre.setVisibility(compactMode ? View.VISIBLE : View.GONE);
        iv_fast_next.setVisibility(compactMode ? View.VISIBLE : View.GONE);
        iv_list.setVisibility(compactMode ? View.VISIBLE : View.GONE);
        tv_play.setVisibility(compactMode ? View.VISIBLE : View.GONE);
        mBackIcon.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        mStateIcon.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        mCurrTime.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        mTotalTime.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        line.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        mShareIcon.setVisibility(View.GONE);
    }


    private void animateTopContainer(final boolean isShown) {
        // Without animation the method does nothing after this check, so the top bar keeps
        // whatever visibility it has.
        if (forceShowTopBar) {
            mTopContainer.setVisibility(View.VISIBLE);
            return;
        }
        if (!useAnimation) {
            return;
        }
        // The bar is shown only when both the request and topEnabled hold; the non-short-circuit &
        // gives the same result here.
        final boolean confirmVisible = isShown & topEnabled;
        mTopContainer.clearAnimation();
        cancelTopAnimator();
        // The fade always starts from the opposite full alpha, so a fade that was half done jumps
        // to that value first.
        float startValue = confirmVisible ? 0.0f : 1.0f;
        float endValue = confirmVisible ? 1.0f : 0.0f;
        topAnimator = ObjectAnimator.ofFloat(mTopContainer, "alpha", startValue, endValue).setDuration(300);
        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE at the end of a fade-out and VISIBLE at the start of a fade-in, so the bar
                // stays visible for the whole fade.
                if (!confirmVisible) {
                    mTopContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (confirmVisible) {
                    mTopContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        topAnimator.start();

    }

    private void animateBottomContainer(final boolean isShown) {
        // Without animation the container itself is never touched; only the thin seek bar is shown
        // or hidden.
        if (!useAnimation) {
            setBottomSeekBarVisible(isShown);
            return;
        }
        mBottomContainer.clearAnimation();
        cancelBottomAnimator();
        float startValue = isShown ? 0.0f : 1.0f;
        float endValue = isShown ? 1.0f : 0.0f;
        bottomAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", startValue, endValue).setDuration(300);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShown) {
                    mBottomContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShown) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        bottomAnimator.start();
    }

    private void setBottomSeekBarVisible(boolean visible) {
        // Visible only when the bar is enabled, a show is requested and animation is off.
        mBottomSeekBar.setVisibility((seekBarEnabled & visible & (!useAnimation)) ? View.VISIBLE : View.GONE);
    }

    private void setControllerVisible(boolean isShown) {
        // Showing arms the auto-hide and hiding cancels it. The center controller follows the
        // request either way, whatever showCenterController says.
        if (isShown) {
            scheduleHide();
        } else {
            removeHideMessage();
        }
        animateTopContainer(isShown);
        animateBottomContainer(isShown);
        center_controller.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    private void startOrbitAnimation() {
        // The oval is inset by nickMargin on every side. Example: 1080x608 with a margin of 100
        // gives the rect (100, 100, 980, 508).
        int[] points = new int[]{nickMargin, nickMargin};
        int[] points2 = new int[]{viewWidth - points[0], viewHeight - points[1]};
        Path path = new Path();
        RectF rectF = new RectF(points[0], points[1], points2[0], points2[1]);
        path.addArc(rectF, 0, 360);
        Logger.print("xin", rectF.toString());
        // forceClosed is true, so the length covers the whole loop.
        pathMeasure = new PathMeasure(path, true);
        cancelOrbitAnimator();
        // Built only when null. Later calls reuse this animator with the value range, 240 s linear
        // duration and endless repeat it already has, and add a fresh update listener after
        // cancelOrbitAnimator removed the old one.
        if (orbitAnimator == null) {
            orbitAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            orbitAnimator.setDuration(240 * 1000L);
            orbitAnimator.setInterpolator(new LinearInterpolator());
            orbitAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        orbitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator proValuesAnimator) {
                float animatorValue = (float) proValuesAnimator.getAnimatedValue();
                // 获取当前点坐标封装到orbitPosition
                pathMeasure.getPosTan(animatorValue, orbitPosition, null);
                tv_nick.setX(orbitPosition[0]);
                tv_nick.setY(orbitPosition[1]);

            }
        });
        orbitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // After cancelOrbitAnimator the animator is not running, so this restarts it from distance
        // 0.
        if (!orbitAnimator.isRunning()) {
            orbitAnimator.start();
        }
    }

    private void toggleControllerVisibility() {
        // Only reached in animated mode, where the bottom container's visibility reflects the
        // controller state.
        if (isBottomVisible()) {
            setControllerVisible(false);
            center_controller.setVisibility(View.GONE);
        } else {
            setControllerVisible(true);
            if (showCenterController) {
                center_controller.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setSecondaryProgress(int progress) {
        mSeekBar.setSecondaryProgress(progress);
    }

    private void setSwitchScreenVisible(boolean visibility) {
        mSwitchScreen.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    /**
     * Picks the exit-full-screen icon in landscape and the full-screen icon otherwise.
     */
    private void setFullScreenIcon(boolean isLandscape) {
        mSwitchScreen.setImageResource(isLandscape ? R.mipmap.ic_exit_full_screen : R.mipmap.ic_full_screen);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Reads the source and the "screen_switch_enable" flag (default true) from the receiver
        // group, then starts with the controller hidden.
        DataSource dataSource = (DataSource) getReceiverGroup().getValue("data_source");
        updateTitleFromSource(dataSource);
        setSwitchScreenVisible(getReceiverGroup().getBoolean("screen_switch_enable", true));
        back_lite.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(4.0F), ResourceHelper.getColor(R.color.half_black)));
        button_view.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8.0F), ResourceHelper.getColor(R.color.black_07)));
        updateVisibilityByMode();
        setControllerShown(false);
        tv_nick.setText("@" + AppState.currentUser.getId());
        // 开始测量占空间
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv_nick.measure(spec, spec);
        nickViewWidth = tv_nick.getMeasuredWidth();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Hides the controller and cancels any pending auto-hide.
        setControllerVisible(false);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover_for_course, null);
    }

    @Override
    public void onBind() {
        super.onBind();
        // Binds the views first, because every listener and drawable call below touches a bound
        // view.
        unbinder = ButterKnife.bind(this, getView());
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        getReceiverGroup().addDataListener(dataListener);
        mBottomSeekBar.setProgressDrawable(DrawableFactory.seekbarDrawable(getContext()));
    }

    /**
     * Maps the state onto event -99031: 3 when playing and 4 when not.
     */
    public void setPlayingState(boolean playing) {
        Bundle args = new Bundle();
        args.putInt("int_data", playing ? 3 : 4);
        onReceiverEvent(-99031, args);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                // A new source resets the cached duration, the buffer level and both bars to 0,
                // then stores the source in the group and shows its title.
                durationText = null;
                bufferPercent = 0;
                updateProgress(0, 0);
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                getReceiverGroup().setValue("data_source", dataSource);
                updateTitleFromSource(dataSource);
                break;
            case -99015:
            case -99014:
                timerUpdateEnabled = true;
                break;
            case -99031:
                int state = bundle.getInt("int_data");
                // State 4 selects both icons, which is the paused look; 3 clears them; any other
                // value is ignored.
                if (state == 4) {
                    mStateIcon.setSelected(true);
                    iv_replay.setSelected(true);
                } else if (state == 3) {
                    mStateIcon.setSelected(false);
                    iv_replay.setSelected(false);

                }
                break;
            case -99016:
                // Flips both icons together and arms seekPending for the next click on the play
                // icon.
                mStateIcon.setSelected(!mStateIcon.isSelected());
                iv_replay.setSelected(mStateIcon.isSelected());
                seekPending = true;
                break;
            case -99009:
                cancelOrbitAnimator();
                break;
            case -99018:
                // Only the presence of "int_arg4" matters; its value is not used.
                if (bundle.containsKey("int_arg4")) {
                    bundle.getInt("int_arg4");
                    seekBarEnabled = true;
                    setBottomSeekBarVisible(true);
                }
                break;
        }
    }

    /**
     * Pending messages and runnables are removed before unbind, because the hide message touches
     * bound views. The orbit animator is not cancelled here; cancelAnimators does that.
     */
    @Override
    public void onUnbind() {
        super.onUnbind();
        cancelTopAnimator();
        cancelBottomAnimator();
        getReceiverGroup().removeDataListener(dataListener);
        removeHideMessage();
        hideHandler.removeCallbacks(seekRunnable);
        unbinder.unbind();
    }

    @Override
    public int getCoverLevel() {
        // Places this cover at level 1 in the receiver group's ordering.
        return levelOf(1);
    }

    @Override
    public void onTimerUpdate(int current, int duration, int bufferPercent) {
        if (!timerUpdateEnabled) {
            return;
        }
        // Formats the duration again when it was reset, or when the duration differs from the seek
        // bar's max, which holds the last total.
        if (durationText == null || duration != mSeekBar.getMax()) {
            durationText = TimeFormat.formatDuration(duration);
        }
        this.bufferPercent = bufferPercent;
        updateProgress(current, duration);
    }

    @Override
    public Bundle onCommand(int command, Bundle args) {
        // Command -201 carries the current position in "int_arg1" and the total in "int_arg2". A
        // null args is ignored, and the method always returns null.
        if (command == -201 && args != null) {
            updateProgress(args.getInt("int_arg1"), args.getInt("int_arg2"));
        }
        return null;
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
        // Turned off by "complete_show" = true, so taps do nothing after playback completes.
        if (!gestureEnabled) {
            return;
        }
        if (useAnimation) {
            toggleControllerVisibility();
        } else {
            // In non-animated mode the root view's selected state tracks the play intent: selected
            // means playing, so a tap pauses; otherwise it starts. The state is then flipped.
            boolean selected = mRootView.isSelected();
            Bundle bundle = new Bundle();
            if (selected) {
                bundle.putBoolean(PlayerKeys.USER_PAUSE_PLAY, true);
                requestPause(bundle);
            } else {
                bundle.putBoolean(PlayerKeys.USER_START_PLAY, true);
                requestStart(bundle);
            }
            mRootView.setSelected(!selected);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent event) {

    }

    @Override
    public void onDown(MotionEvent event) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onErrorEvent(int what, Bundle bundle) {

    }

    @Override
    public void onProducerEvent(int what, Bundle bundle) {

    }

    @OnClick(
            {R.id.cover_player_controller_image_view_back_icon, R.id.cover_player_controller_image_view_play_state, R.id.back_lite, R.id.iv_fast_pre,
                    R.id.iv_fast_next,
                    R.id.iv_list, R.id.tv_play, R.id.iv_replay, R.id.tv_button, R.id.back_lite_for_network, R.id.replayView, R.id.cover_player_controller_image_view_switch_screen, R.id.cover_player_controller_image_view_share_icon})
    public void onViewClick(View view) {
        // Each id maps to one outbound event code; the play-state and replay icons share the
        // toggle logic.
        switch (view.getId()) {
            case R.id.cover_player_controller_image_view_switch_screen:
                sendEvent(-104, null);
                break;
            case R.id.cover_player_controller_image_view_back_icon:
            case R.id.back_lite_for_network:
                sendEvent(-100, null);
                break;
            case R.id.cover_player_controller_image_view_play_state:
            case R.id.iv_replay:
                boolean selected = mStateIcon.isSelected();
                Bundle bundle = new Bundle();
                // At the end, where progress equals max, a seek with a null bundle is requested
                // and seekPending is cleared. With max and progress both 0, before any duration
                // arrives, this branch is also taken.
                if (mSeekBar.getProgress() == mSeekBar.getMax()) {
                    requestSeek(null);
                    seekPending = false;
                } else if (selected) {
                    // A selected icon marks a paused video. After a -99016 event, a click on it
                    // seeks to the bar's position once, instead of starting.
                    if (seekPending) {
                        bundle.putInt("int_data", mSeekBar.getProgress());
                        bundle.putBoolean("bool_data", false);
                        requestSeek(bundle);
                        seekPending = false;
                    } else {
                        bundle.putBoolean(PlayerKeys.USER_START_PLAY, true);
                        removeHideMessage();
                        requestStart(bundle);
                    }
                } else {
                    bundle.putBoolean(PlayerKeys.USER_PAUSE_PLAY, true);
                    requestPause(bundle);
                }
                // Both icons flip after every branch, including the end-of-media seek.
                mStateIcon.setSelected(!selected);
                iv_replay.setSelected(!selected);
                break;
            case R.id.iv_fast_pre:
                sendEvent(-120, null);
                break;
            case R.id.iv_fast_next:
                sendEvent(-121, null);
                break;
            case R.id.iv_list:
                sendEvent(-122, null);
                break;
            case R.id.tv_play:
                // Reuses the bundle variable declared in the earlier case, since Java switch cases
                // share one scope.
                bundle = new Bundle();
                bundle.putBoolean("forceShowTopBar", forceShowTopBar);
                sendEvent(-123, bundle);
                break;
            case R.id.tv_button:
                // Sends the event for the last panel shown; with reasonType -1 nothing is sent.
                if (reasonType == 1) {
                    sendEvent(-124, null);
                } else if (reasonType == 2) {
                    sendEvent(-125, null);
                } else if (reasonType == 3) {
                    sendEvent(-127, null);
                }
                break;
            case R.id.replayView:
                sendEvent(-126, null);
                break;
            case R.id.back_lite:
                sendEvent(-102, null);
                break;
            case R.id.cover_player_controller_image_view_share_icon:
                sendEvent(-105, null);
                break;
        }
    }

    public void setCompactMode(boolean compactMode) {
        // Applies the new mode to the controls at once.
        this.compactMode = compactMode;
        updateVisibilityByMode();
    }

    public void cancelAnimators() {
        // Stops the orbit and both bar fades; this is the only path here that cancels the orbit
        // besides event -99009 and hiding the nick.
        cancelOrbitAnimator();
        cancelBottomAnimator();
        cancelTopAnimator();
    }

    public void setTitle(String title) {
        mTopTitle.setText(title);
    }

    public void setReplayViewVisible(boolean visible) {
        replayView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCoverVisible(boolean visible) {
        iv_cover.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示加载中页面
     */
    public void showLoadingState() {
        setControllerVisible(false);
        // Reuses the message panel without touching reasonType, so tv_button keeps the action of
        // the last panel.
        tv_reason.setText("尝试加载中...");
        tv_button.setText("");
        tv_button.setVisibility(View.VISIBLE);
        vip_or_2g_view.setVisibility(View.VISIBLE);
    }

    public void showVipLimit(boolean showVip) {
        // false hides the panel and the cover image, leaving reasonType as it was.
        if (showVip) {
            setControllerVisible(false);
            reasonType = 1;
            tv_reason.setText("成为星河会员免费看");
            tv_button.setText("开通会员");
            tv_button.setVisibility(View.VISIBLE);
            vip_or_2g_view.setVisibility(View.VISIBLE);
        } else {
            vip_or_2g_view.setVisibility(View.GONE);
            setCoverVisible(false);
        }

    }

    public void showMobileDataWarning(boolean show, String size) {
        if (show) {
            setControllerVisible(false);
            reasonType = 2;
            // size is concatenated exactly as passed in.
            tv_reason.setText("非wi-fi播放，预计消耗" + size + "流量");
            tv_button.setText("继续观看");
            tv_button.setVisibility(View.VISIBLE);
            vip_or_2g_view.setVisibility(View.VISIBLE);
        } else {
            vip_or_2g_view.setVisibility(View.GONE);
            setCoverVisible(false);
        }
    }

    public void showNoNetwork() {
        setControllerVisible(false);
        // Retry maps to event -127 through reasonType 3.
        reasonType = 3;
        tv_reason.setText("无网络");
        tv_button.setText("重试");
        tv_button.setVisibility(View.VISIBLE);
        vip_or_2g_view.setVisibility(View.VISIBLE);

    }

    public void setControllerShown(boolean shown) {

        // Also forces the center controller to match, whatever showCenterController says.
        setControllerVisible(shown);
        center_controller.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void loadCover(String coverUrl) {
        // A null or empty URL is skipped. A GlideException is caught and printed, and the cover
        // image stays as it was.
        if (!TextUtils.isEmpty(coverUrl)) {
            try {
                GlideUtil.with(getContext()).load(coverUrl).into(iv_cover);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlayButtonState(boolean play) {
        // true pins the top bar visible. false restores the normal fade, which still depends on
        // topEnabled. tv_play's click reports this flag in "forceShowTopBar".
        forceShowTopBar = play;
        tv_play.setText(play ? "播放" : "收起");
        animateTopContainer(true);
    }

    public void setNickDisplay(boolean showNick, int viewWidth, int viewHeight) {
        // The bounds must be stored before randomizeNickPosition, because both the margin and the
        // oval are computed from them.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (showNick) {
            tv_nick.setVisibility(View.VISIBLE);
            randomizeNickPosition();
        } else {
            tv_nick.setVisibility(View.GONE);
            cancelOrbitAnimator();
        }
    }

    public void showPlaybackForbidden() {
        setControllerVisible(false);
        tv_reason.setText("暂不允许播放");
        // Hides the action button, since this panel offers no action; reasonType is left
        // unchanged.
        tv_button.setVisibility(View.GONE);
        vip_or_2g_view.setVisibility(View.VISIBLE);
    }
}
