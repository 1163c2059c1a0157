/*
 * Wraps a PlayerHost built by the subclass and sends its player, group and error events to
 * subclass hooks and then to registered listener lists. The constructor builds the host and the
 * lists and calls initReceivers. The three internal listeners reach the host only in attachTo, so
 * no events arrive before that call. Playback, position and state calls pass straight to the host.
 * release empties the lists, releases the state holder and destroys the host.
 */
package app.player.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.entity.DataSource;

import java.util.ArrayList;
import java.util.List;

import host.PlayerHost;

import listener.GroupEventListener;
import listener.PlayerEventListener;

import app.log.Logger;

import receiver.PlayerOptions;
import receiver.DataStore;
import receiver.ErrorEventListener;

public abstract class BasePlayer {

    private PlayerHost player;

    private List<PlayerEventListener> playerListeners;
    private List<GroupEventListener> groupListeners;
    private List<ErrorEventListener> errorListeners;

    protected boolean isInitialized = false;

    /**
     * createPlayerLayer and initReceivers run from this superclass constructor, so subclass
     * overrides execute before the subclass's own field initializers and constructor body and must
     * not rely on subclass fields. The three listener fields are already set here, because field
     * initializers run before this body.
     */
    protected BasePlayer(Activity activity) {
        if (isInitialized == false) {
            player = createPlayerLayer(activity);
            playerListeners = new ArrayList<>();
            groupListeners = new ArrayList<>();
            errorListeners = new ArrayList<>();

            initReceivers();
            isInitialized = true;
        }
    }

    /**
     * For event -99018 the current position is written into the bundle under int_arg4 and pushed
     * to the host's dispatcher first. Every event then goes to onReceiverEvent and after that to
     * each registered player listener, in that order.
     */
    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onEvent(int eventCode, Bundle bundle) {
            if (eventCode == -99018) {
                // attach the current position and forward the event to the dispatcher
                bundle.putInt("int_arg4", getCurrentPosition());
                if (player.getEventDispatcher() != null) {
                    player.getEventDispatcher().dispatchPlayEvent(eventCode, bundle);
                }
            }
            onReceiverEvent(eventCode, bundle);
            notifyPlayerListeners(eventCode, bundle);
        }
    };

    private GroupEventListener groupListener = new GroupEventListener() {
        @Override
        public void onGroupEvent(int eventCode, Bundle bundle) {
            // Group (cover) events reach subclasses through onPlayerEvent, before registered group
            // listeners.
            onPlayerEvent(eventCode, bundle);
            notifyGroupListeners(eventCode, bundle);
        }
    };

    private ErrorEventListener errorListener = new ErrorEventListener() {
        @Override
        public void onError(int eventCode, Bundle bundle) {
            // Error events reach subclasses through onErrorEvent, before registered error
            // listeners.
            onErrorEvent(eventCode, bundle);
            notifyErrorListeners(eventCode, bundle);
        }
    };

    /**
     * Called on every attachTo, so attaching again just hands the same three listeners to the host
     * again.
     */
    private void bindPlayerListeners() {
        player.setPlayerListener(playerListener);
        player.setGroupListener(groupListener);
        player.setErrorListener(errorListener);
    }

    public void attachTo(ViewGroup container) {
        attachTo(container, true);
    }

    public void attachTo(ViewGroup container, boolean attachToWindow) {
        bindPlayerListeners();
        player.attachTo(container, attachToWindow);
    }

    /**
     * Duplicates by equals are ignored, so a listener added twice is notified once and one remove
     * call drops it.
     */
    public void addPlayerListener(PlayerEventListener playerListener) {
        if (playerListeners.contains(playerListener)) {
            return;
        }
        playerListeners.add(playerListener);
    }

    public boolean removePlayerListener(PlayerEventListener playerListener) {
        return playerListeners.remove(playerListener);
    }

    /**
     * The state holder may be absent and is then skipped; the host is destroyed last.
     */
    public void release() {
        playerListeners.clear();
        groupListeners.clear();
        errorListeners.clear();
        DataStore state = getPlayerStateGetter();
        if (state != null) {
            state.release();
        }
        player.destroy();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    public void reset() {
        player.reset();
    }

    /** Tells the covers the current playback state again. */
    public void refresh() {
        player.refresh();
    }

    public void setSpeed(int speed) {
        player.setSpeed(speed);
    }

    /**
     * Returns null when the host has no state holder, which makes setExtra a no-op.
     */
    public PlayerOptions getReceiverGroup() {
        DataStore getter = getPlayerStateGetter();
        return getter == null ? null : getter.getReceiverGroup();
    }

    public DataStore getPlayerStateGetter() {
        return player.getPlayerStateGetter();
    }

    public void setPlayerRenderer(DataStore renderer) {
        player.setPlayerRenderer(renderer);
    }

    public int getState() {
        return player.getState();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * True for any state outside the six excluded codes: state 3 gives true, while 5 or -1 gives
     * false. Each call writes a debug log line.
     */
    public boolean isInPlaybackState() {
        int state = getState();
        Logger.d("BSPlayer", "isInPlaybackState : state = " + state);
        return (state != -2 &&
                state != -1 &&
                state != 0 &&
                state != 1 &&
                state != 6 &&
                state != 5);
    }

    public void setDataSource(DataSource dataSource) {
        setDataSource(dataSource, false);
    }

    /**
     * The subclass hook sees the source before the host does. isLive is handed to the host as its
     * auto-play setting; the one-argument overload passes false.
     */
    public void setDataSource(DataSource data, boolean isLive) {
        onDataSourceSet(data);
        player.setDataSource(data);
        player.setAutoPlay(isLive);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(int msec) {
        seekTo(msec, false);
    }

    public void seekTo(int msec, boolean needFast) {
        player.seekTo(msec, needFast);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (null != player) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public void setExtra(String key, Object value) {
        PlayerOptions dataEntry = getReceiverGroup();

        if (null != dataEntry) {
            dataEntry.put(key, value);
        }
    }

    /**
     * The lists are walked by iterator, so a callback that adds to or removes from the same list
     * throws ConcurrentModificationException.
     */
    private void notifyPlayerListeners(int eventCode, Bundle bundle) {
        for (PlayerEventListener l : playerListeners) {
            l.onEvent(eventCode, bundle);
        }
    }

    private void notifyGroupListeners(int eventCode, Bundle bundle) {
        for (GroupEventListener l : groupListeners) {
            l.onGroupEvent(eventCode, bundle);
        }
    }

    private void notifyErrorListeners(int eventCode, Bundle bundle) {
        for (ErrorEventListener l : errorListeners) {
            l.onError(eventCode, bundle);
        }
    }

    protected abstract void onDataSourceSet(DataSource data);

    protected abstract void onPlayerEvent(int eventCode, Bundle bundle);

    protected abstract void onErrorEvent(int eventCode, Bundle bundle);

    protected abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /**
     * Runs once from the constructor, after the host and the listener lists exist.
     */
    protected abstract void initReceivers();

    /**
     * Runs first in the constructor; the host it returns serves every other method.
     */
    protected abstract PlayerHost createPlayerLayer(Activity activity);
}
