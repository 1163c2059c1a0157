/*
 * Shows an overlay with a reason text and one action button on a player error, when there is no
 * network, or when a mobile network is in use. checkNetworkState picks the mode and the text from
 * a network state. That state is read when the cover is shown, on the -99001 receiver event, or
 * taken from a network_state property change. setErrorShown keeps errorShown, the visibility, mode
 * and the player config's error_show flag in step. A button tap dispatches on mode to retryPlay or
 * continuePlay, passing the last stored errorCode.
 */
package com.kk.taurus.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;

import event.ErrorShownEvent;

import pool.BundlePool;

import receiver.BaseCover;

import app.util.NetworkUtils;

import util.common.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import theme.DrawableFactory;

/**
 * mRetry and mInfo are only set once onCoverAttached has bound them, so the text setters must not
 * run before attach.
 */
public class ErrorCover extends BaseCover {

    @BindView(R.id.tv_retry)
    TextView mRetry;
    @BindView(R.id.tv_reason)
    TextView mInfo;

    private Unbinder unbinder;

    private String trafficHint;
    private int errorCode;

    /**
     * Mirrors whether the overlay is visible; only setErrorShown writes it.
     */
    private boolean errorShown;

    /**
     * The button's action depends on which of these values mode holds; setErrorShown(false) always
     * returns it to modeIdle.
     */
    final int modeRestart = -1;
    final int modeIdle = 0;
    final int modeAllowMobile = 1;
    final int modeReplay = 2;

    int mode = modeIdle;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    public View createCoverView(Context context) {
        return View.inflate(context, R.layout.layout_error_cover, null);
    }

    @OnClick({R.id.tv_retry})
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_retry) {
            this.handleRetry();
        }
    }

    /**
     * The bundle carries errorCode, the play position from the -99019 timer event or 0 after -99001,
     * so a retry resumes there. In modeIdle a tap
     * does nothing.
     */
    private void handleRetry() {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", errorCode);
            switch (mode) {
                case modeRestart:
                    setErrorShown(false);
                    retryPlay(bundle);
                    break;
                case modeIdle:
                    break;
                case modeAllowMobile:
                    //允许移动网络播放
                    DrawApplication.isDebugBuild = true;
                    setErrorShown(false);
                    continuePlay(bundle);
                    break;
                case modeReplay:
                    setErrorShown(false);
                    retryPlay(bundle);
                    break;
            }
    }

    private void checkNetworkState(int state) {
        // When the config marks the source as not a network resource (the default is true if
        // unset), no network state is acted on.
        if (!getPlayerConfig().getBoolean("network_resource", true)) {
            return;
        }
        // A negative state is handled as no network: the button becomes a retry that restarts
        // through retryPlay.
        if (state < 0) {
            mode = modeReplay;
            this.setInfoText("无网络");
            this.setRetryText("重试");
            this.setErrorShown(true);
            EventBus.getDefault().post(new ErrorShownEvent());
        } else if (state == 1) {
            if (!errorShown) return;

            setErrorShown(false);
        } else {
            // Any other state shows the mobile prompt, but only if can_error_show is set and
            // mobile playback has not already been allowed.
            if (!getPlayerConfig().getBoolean("can_error_show")) {
                return;
            }

            if (DrawApplication.isDebugBuild) {
                return;
            }
            mode = modeAllowMobile;

            if (TextUtils.isEmpty(this.trafficHint)) {
                this.setInfoText("您正在使用移动网络");
            } else {
                this.setInfoText("非wi-fi播放，预计消耗" + trafficHint + "流量");
            }

            this.setRetryText("继续观看");
            this.setErrorShown(true);
            EventBus.getDefault().post(new ErrorShownEvent());
        }
    }

    private void setInfoText(String text) {
        mInfo.setText(text);
    }

    private void setRetryText(String text) {
        mRetry.setText(text);
    }

    private void setErrorShown(boolean shown) {
        this.errorShown = shown;
        // Hiding resets mode to idle; showing sends cover event -111 with a null bundle.
        setCoverVisibility(shown ? View.VISIBLE : View.GONE);
        if(!shown) {
            mode = modeIdle;
        } else {
            sendCoverEvent(-111, null);
        }
        // The flag is written on every call, including repeat calls with the same value.
        getPlayerConfig().putBoolean("error_show", shown);
    }

    @Override
    protected void onCoverShown() {
        super.onCoverShown();
        // The network is checked again each time the cover is shown, so a change made while it was
        // hidden is picked up.
        int state = NetworkUtils.getNetworkType(getContext(), false);
        this.checkNetworkState(state);
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // mode is set before the check, so the button restarts even when a network overlay is
        // already up. That overlay's text is kept, and the event is posted either way.
        mode = modeRestart;
        if (!errorShown) {
            setInfoText("出错了");
            setRetryText("重试");
            setErrorShown(true);
        }
        EventBus.getDefault().post(new ErrorShownEvent());
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001: {
                // A new source starts from position 0 and gets a fresh network check.
                errorCode = 0;
                int state = NetworkUtils.getNetworkType(getContext(), false);
                this.checkNetworkState(state);
                break;
            }
            case -99019:{
                // Only stores the play position. It is sent with the next retry or continue.
                errorCode=bundle.getInt("int_arg1");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCoverAttached() {
        super.onCoverAttached();
        // Binding must happen before mRetry is styled, because the annotated fields are looked up
        // in the cover view.
        unbinder = ButterKnife.bind(this, getCoverView());
        mRetry.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F), ThemeHelper.getAccentColor(getContext())));
    }

    @Override
    public void onCoverDetached() {
        super.onCoverDetached();
        // unbinder is only set in onCoverAttached, so a detach must follow an attach.
        unbinder.unbind();
    }

    @Override
    public void onPropertyChanged(String name, Object value) {
        super.onPropertyChanged(name, value);
        if ("network_state".equals(name)) {
            // The value must be an Integer; a null or any other type throws on this cast.
            int state = (int) value;
            // Returning to state 1 while the overlay is up retries at the stored position before
            // checkNetworkState hides the overlay.
            if (state == 1&&errorShown) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt("int_data", errorCode);
                retryPlay(bundle);
            }
            this.checkNetworkState(state);
        }
    }

    @Override
    public int getCoverLevel() {
        return getCoverLevel(0);
    }
}
