// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: plays a DataSource with android.media.MediaPlayer into a SurfaceView
// and lays the covers of its group over it.
// States: -2 released, -1 error, 0 idle, 1 data source set, 2 prepared, 3 playing, 4 paused, 5 stopped,
// 6 completed. Player events: -99001 data source set ("serializable_data"), -99004 start, -99005 pause,
// -99006 resume, -99007 stop, -99008 reset, -99009 destroy, -99014 seek done, -99016 completed,
// -99017 video size changed ("int_arg1" width, "int_arg2" height), -99018 prepared, -99019 timer once a
// second while playing ("int_arg1" position, "int_arg2" duration, ms, "int_arg3" buffer percent),
// -99031 state changed ("int_data"). Errors go out as error event -88011 ("int_arg1" = what).
package host;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import covergroup.CoverGroup;
import listener.GroupEventListener;
import listener.PlayerEventListener;
import receiver.BaseCover;
import receiver.DataStore;
import receiver.ErrorEventListener;

/**
 * Drives one android.media.MediaPlayer through an integer state that only setState changes, and
 * each change goes out as a state event through playerEvent, first to the covers of the current
 * group and then to the player listener. setDataSource releases any old player, builds a new one
 * and prepares it asynchronously. A start, seek or pause that arrives before the player is
 * prepared is kept in autoPlay and pendingSeek, and the prepared callback applies them. Covers
 * make requests through onCoverRequest, which stamps this host on the event and passes it to the
 * adapter, and the adapter then calls back into start, pause, seekTo or retry. While playing, a
 * main-thread timer reposts itself each second until the state leaves playing or the player is
 * released.
 */
public class PlayerHost {
    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private DataSource dataSource;
    private int state = 0;
    private boolean autoPlay;
    private int bufferPercent;
    private int pendingSeek = -1;
    private FrameLayout root;
    private SurfaceView surfaceView;
    private CoverGroup group;
    private PlayerEventAdapter adapter = new PlayerEventAdapter();
    private PlayerEventListener playerListener;
    private GroupEventListener groupListener;
    private ErrorEventListener errorListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (state != 3) return;
            Bundle progress = new Bundle();
            progress.putInt("int_arg1", getCurrentPosition());
            progress.putInt("int_arg2", getDuration());
            progress.putInt("int_arg3", bufferPercent);
            playerEvent(-99019, progress);
            for (BaseCover c : covers()) {
                if (c instanceof OnTimerUpdateListener) {
                    ((OnTimerUpdateListener) c).onTimerUpdate(getCurrentPosition(), getDuration(), bufferPercent);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public PlayerHost(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void setEventAdapter(PlayerEventAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPlayerListener(PlayerEventListener l) {
        this.playerListener = l;
    }

    public void setGroupListener(GroupEventListener l) {
        this.groupListener = l;
    }

    public void setErrorListener(ErrorEventListener l) {
        this.errorListener = l;
    }

    public DataStore getEventDispatcher() {
        return group;
    }

    public DataStore getPlayerStateGetter() {
        return group;
    }

    /** Sets the cover group; a new group replaces (detaches) the old one. */
    public void setPlayerRenderer(DataStore renderer) {
        if (group != null && group != renderer) {
            removeCoverViews();
            group.release();
        }
        group = (CoverGroup) renderer;
        if (group != null) {
            for (BaseCover c : covers()) {
                c.attach(this, group);
            }
            addCoverViews();
        }
    }

    public void attachTo(ViewGroup container, boolean attachToWindow) {
        if (root == null) {
            root = new FrameLayout(activity);
            surfaceView = new SurfaceView(activity);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mediaPlayer != null) mediaPlayer.setDisplay(null);
                }
            });
            root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addCoverViews();
        }
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private List<BaseCover> covers() {
        return group == null ? Collections.<BaseCover>emptyList() : group.getCovers();
    }

    private void addCoverViews() {
        if (root == null) return;
        List<BaseCover> sorted = new ArrayList<>(covers());
        Collections.sort(sorted, (a, b) -> a.getCoverLevel() - b.getCoverLevel());
        for (BaseCover c : sorted) {
            if (c.getView() != null && c.getView().getParent() == null) {
                root.addView(c.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void removeCoverViews() {
        for (BaseCover c : covers()) {
            if (c.getView() != null && c.getView().getParent() == root && root != null) root.removeView(c.getView());
        }
    }

    // ---- playback
    public void setDataSource(DataSource source) {
        this.dataSource = source;
        releaseMediaPlayer();
        Bundle b = new Bundle();
        b.putSerializable("serializable_data", source);
        playerEvent(-99001, b);
        if (source == null || source.getData() == null) return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(2);
            playerEvent(-99018, new Bundle());
            if (pendingSeek > 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            if (autoPlay) start();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(6);
            playerEvent(-99016, null);
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        mediaPlayer.setOnSeekCompleteListener(mp -> playerEvent(-99014, null));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            Bundle size = new Bundle();
            size.putInt("int_arg1", width);
            size.putInt("int_arg2", height);
            playerEvent(-99017, size);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error(what);
            return true;
        });
        try {
            if (source.getExtra() != null) {
                mediaPlayer.setDataSource(activity, Uri.parse(source.getData()), source.getExtra());
            } else {
                mediaPlayer.setDataSource(source.getData());
            }
            if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                    && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            setState(1);
            if (source.getStartPos() > 0) pendingSeek = source.getStartPos();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            error(1);
        }
    }

    private void error(int what) {
        setState(-1);
        Bundle b = new Bundle();
        b.putInt("int_arg1", what);
        if (group != null) group.dispatchErrorEvent(-88011, b);
        if (errorListener != null) errorListener.onError(-88011, b);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void start() {
        if (mediaPlayer == null) return;
        if (state == 1) {
            autoPlay = true;
            return;
        }
        if (state == 2 || state == 4 || state == 5 || state == 6) {
            if (state == 5) {
                setDataSource(dataSource);
                autoPlay = true;
                return;
            }
            mediaPlayer.start();
            setState(3);
            playerEvent(-99004, null);
            handler.removeCallbacks(timer);
            handler.post(timer);
        }
    }

    public void resume() {
        if (state == 4) {
            mediaPlayer.start();
            setState(3);
            playerEvent(-99006, null);
            handler.removeCallbacks(timer);
            handler.post(timer);
        }
    }

    public void pause() {
        if (state == 3) {
            mediaPlayer.pause();
            setState(4);
            playerEvent(-99005, null);
        } else if (state == 1) {
            autoPlay = false;
        }
    }

    public void stop() {
        if (mediaPlayer != null && (state == 2 || state == 3 || state == 4 || state == 6)) {
            mediaPlayer.stop();
            setState(5);
            playerEvent(-99007, null);
        }
    }

    public void reset() {
        releaseMediaPlayer();
        setState(0);
        for (BaseCover c : covers()) c.reset();
        playerEvent(-99008, null);
    }

    /** Plays the current data source again from msec (after an error or a lost network). */
    public void retry(int msec) {
        if (dataSource == null) return;
        autoPlay = true;
        setDataSource(dataSource);
        if (msec > 0) pendingSeek = msec;
    }

    /** Tells the covers the current state again. */
    public void refresh() {
        Bundle b = new Bundle();
        b.putInt("int_data", state);
        playerEvent(-99031, b);
    }

    public void seekTo(int msec, boolean needFast) {
        if (mediaPlayer == null) return;
        if (state == 2 || state == 3 || state == 4 || state == 6) {
            mediaPlayer.seekTo(msec);
            if (state == 6) setState(4);
        } else {
            pendingSeek = msec;
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) mediaPlayer.setVolume(left, right);
    }

    public void setSpeed(int speed) {
        if (mediaPlayer != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && state == 3) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } catch (Exception ignored) {
            }
        }
    }

    public void destroy() {
        handler.removeCallbacks(timer);
        releaseMediaPlayer();
        setState(-2);
        playerEvent(-99009, null);
        if (group != null) {
            removeCoverViews();
            group.release();
        }
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(timer);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && state >= 2 ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && state >= 2 ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    private void setState(int s) {
        if (state == s) return;
        state = s;
        Bundle b = new Bundle();
        b.putInt("int_data", s);
        playerEvent(-99031, b);
    }

    private void playerEvent(int code, Bundle bundle) {
        if (bundle == null) bundle = new Bundle();
        if (group != null) group.dispatchPlayEvent(code, bundle);
        if (playerListener != null) playerListener.onEvent(code, bundle);
    }

    // ---- from the covers
    public void onCoverRequest(PlayerEvent event, Bundle bundle) {
        event.host = this;
        switch (event) {
            case PAUSE:
                adapter.onPlayerEvent(event, bundle);
                break;
            case SEEK:
                adapter.onBufferEvent(event, bundle);
                break;
            default:
                adapter.onExtraEvent(event, bundle);
                break;
        }
    }

    public void onCoverEvent(int eventCode, Bundle bundle) {
        if (groupListener != null) groupListener.onGroupEvent(eventCode, bundle);
    }
}
