/*
 * Drives the player's controller views from player events and timer ticks, and turns the user's
 * touches into player requests. onBind binds the views and attaches the seek listener, so binding
 * has to happen before any event or tick reaches the cover; onUnbind releases the binding. Events
 * reset the title and progress, set the play/pause icon and show or hide the replay view. Each
 * timer tick rewrites both seek bars and both time labels, and lifting the finger from the main
 * seek bar asks for a seek to where it was dropped.
 */
package com.kk.taurus.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;

import net.melteria.draw.R;
import net.melteria.draw.utils.TimeFormat;
import net.melteria.draw.view.CustomSeekbar;

import keys.PlayerKeys;

import receiver.BaseCover;

/**
 * Plain player controller: title and back/share on top, play state, times and seek bar below, and a
 * replay button when playback ends (unless a complete cover does that). Views come from
 * ControllerCover_ViewBinding.
 */
public class ControllerCover extends BaseCover implements OnTimerUpdateListener {
    View mRootView;
    View mIvReplay;
    View mTopContainer;
    View mBottomContainer;
    ImageView mBackIcon;
    TextView mTopTitle;
    ImageView mShareIcon;
    ImageView mStateIcon;
    TextView mCurrTime;
    TextView mTotalTime;
    ImageView mSwitchScreen;
    CustomSeekbar mSeekBar;
    SeekBar mBottomSeekBar;

    /**
     * Set once in the constructor; when true, the -99016 event leaves the replay view hidden.
     */
    private final boolean withCompleteCover;
    private Unbinder unbinder;

    /**
     * While the user drags, only the current-time label follows the thumb. The seek is requested
     * once, when the finger lifts, with the bar's progress under "int_data", in the same units
     * that updateProgress writes into the bar.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set by code, as on each timer tick, is skipped here because updateProgress
            // writes the label itself.
            if (fromUser) {
                mCurrTime.setText(TimeFormat.formatDuration(progress / 1000));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", seekBar.getProgress());
            requestSeek(bundle);
        }
    };

    public ControllerCover(Context context, boolean withCompleteCover) {
        super(context);
        this.withCompleteCover = withCompleteCover;
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    protected void onBind() {
        super.onBind();
        // The views must be bound before the listener is set, since mSeekBar is filled in by the
        // binding.
        unbinder = ButterKnife.bind(this, getView());
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        unbinder.unbind();
    }

    @Override
    public int getCoverLevel() {
        return levelOf(1);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                // The title is cleared when the bundle carries no data source; both bars and both
                // labels go back to zero.
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                mTopTitle.setText(dataSource != null ? dataSource.getTitle() : null);
                updateProgress(0, 0);
                mIvReplay.setVisibility(View.GONE);
                break;
            case -99031:
                int state = bundle.getInt("int_data");
                // The icon is selected for every state except 3, and onViewClick reads that
                // selection to choose between start and pause.
                mStateIcon.setSelected(state != 3);
                if (state == 3) {
                    mIvReplay.setVisibility(View.GONE);
                }
                break;
            case -99016:
                if (!withCompleteCover) {
                    mIvReplay.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onTimerUpdate(int current, int duration, int bufferPercentage) {
        updateProgress(current, duration);
        // Gives the buffered part as a share of the duration: a duration of 120000 with
        // bufferPercentage 50 puts 60000 on the secondary bar.
        mSeekBar.setSecondaryProgress(duration * bufferPercentage / 100);
    }

    /**
     * Keeps the main and bottom seek bars on the same max and progress. The labels get the value
     * divided by 1000, so 65500 becomes 65 before it is formatted.
     */
    private void updateProgress(int current, int duration) {
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(current);
        mBottomSeekBar.setMax(duration);
        mBottomSeekBar.setProgress(current);
        mCurrTime.setText(TimeFormat.formatDuration(current / 1000));
        mTotalTime.setText(TimeFormat.formatDuration(duration / 1000));
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.cover_player_controller_image_view_back_icon) {
            sendEvent(-100, null);
        } else if (id == R.id.cover_player_controller_image_view_share_icon) {
            sendEvent(-101, null);
        } else if (id == R.id.cover_player_controller_image_view_switch_screen) {
            sendEvent(-104, null);
        } else if (id == R.id.cover_player_controller_image_view_play_state) {
            Bundle bundle = new Bundle();
            // A selected icon (any state other than 3) means the click starts playback; otherwise
            // it pauses. Either way, the bundle marks the request as coming from the user.
            if (mStateIcon.isSelected()) {
                bundle.putBoolean(PlayerKeys.USER_START_PLAY, true);
                requestStart(bundle);
            } else {
                bundle.putBoolean(PlayerKeys.USER_PAUSE_PLAY, true);
                requestPause(bundle);
            }
        }
    }
}
