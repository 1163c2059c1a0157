/*
 * Drives a course video player whose renderer is a cover group that startPlay builds through
 * PlayerFactory.createCourseCoverGroup, with a ControllerCoverForCourse under the key
 * controller_cover. Most public setters look that cover up and forward one call to it.
 * onPlayerEvent turns numeric codes coming back from the covers into CourseCoverListener calls.
 * The host event adapter keeps the USER_START_PLAY option in step with user start and pause events
 * and locks or unlocks the cover through the listener. The autoPlay value written by setAutoPlay
 * or setFullScreen reaches a cover only when the next startPlay builds one.
 */
package app.course.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.avplayer.cover.ControllerCoverForCourse;
import com.kk.taurus.playerbase.entity.DataSource;

import java.lang.ref.WeakReference;

import app.player.base.BasePlayer;

import keys.PlayerKeys;

import cover.CompleteCoverControl;

import lifecycle.ActivityStateHelper;

import host.PlayerEvent;
import host.PlayerEventAdapter;
import host.PlayerHost;

import receiver.BaseCover;
import covergroup.CoverGroup;
import receiver.DataStore;

public class CourseVideoPlayer extends BasePlayer {
    /**
     * Set by setListener and cleared by release; each forwarding path checks it for null, so
     * events are dropped while it is unset.
     */
    private CourseCoverListener listener;
    private WeakReference<Activity> activityRef;
    /**
     * Passed as the fullscreen argument when startPlay builds the controller cover; both
     * setAutoPlay and setFullScreen write it.
     */
    private boolean autoPlay = false;

    private CourseVideoPlayer(Activity host) {
        super(host);
    }

    public static CourseVideoPlayer create(Activity activity) {
        return new CourseVideoPlayer(activity);
    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    private void releaseCourseCover() {
        // The instanceof checks make this a no-op when no renderer exists yet or the controller
        // cover has another type, so both release and the first startPlay can call it.
        DataStore cup = getPlayerStateGetter();
        if (cup instanceof CoverGroup) {
            BaseCover cover = cup.getCover("controller_cover");
            if (cover instanceof ControllerCoverForCourse) {
                ((ControllerCoverForCourse) cover).cancelAnimators();
            }
        }
    }

    /**
     * 当销毁播放器时的操作
     */
    @Override
    public void release() {
        // Cover animators are cancelled before the base release so they stop while the cover group
        // is still reachable through getPlayerStateGetter().
        releaseCourseCover();
        super.release();
        // After this the buffer-event check receives null and no listener callback fires.
        clearActivityRef();
        this.listener = null;
    }

    @Override
    protected void onPlayerEvent(int code, Bundle bundle) {
        // Forwards the event codes to the listener
        switch (code) {
            // Code -111 calls refresh() whether or not a listener is set; every other listed code
            // needs a listener and maps to exactly one method, and unlisted codes are ignored.
            case -111:
                refresh();
                break;
            case -127:
                if (this.listener != null) this.listener.onRetry();
                break;
            case -125:
                if (this.listener != null) this.listener.onStartPlay();
                break;
            case -124:
                if (this.listener != null) this.listener.toggleTopBar();
                break;
            case -123:
                // -123 also needs a bundle; forceShowTopBar reads as false when the bundle lacks
                // that key.
                if (this.listener != null && bundle != null)
                    this.listener.setForceTopBar(bundle.getBoolean("forceShowTopBar"));
                break;
            case -122:
                if (this.listener != null) this.listener.onListClick();
                break;
            case -104:
                if (this.listener != null) this.listener.onMoreClick();
                break;
            case -121:
                if (this.listener != null) this.listener.onNext();
                break;
            case -100:
                if (this.listener != null) this.listener.onBack();
                break;
            case -120:
                if (this.listener != null) this.listener.onPause();
                break;
            case -102:
                if (this.listener != null) this.listener.onHidden();
                break;
            case -126:
                // -126 always resets progress to 0 and reads nothing from the bundle.
                if (this.listener != null) this.listener.setProgress(0);
                break;

        }
    }

    @Override
    protected void onReceiverEvent(int code, Bundle bundle) {

    }

    @Override
    protected void onErrorEvent(int code, Bundle bundle) {

    }

    @Override
    protected void onDataSourceSet(DataSource dataSource) {

    }

    @Override
    protected void initReceivers() {

    }

    @Override
    protected PlayerHost createPlayerLayer(Activity activity) {
        PlayerHost host = new PlayerHost(activity);
        host.setEventAdapter(new PlayerEventAdapter() {
            @Override
            public void onPlayerEvent(PlayerEvent event, Bundle bundle) {
                super.onPlayerEvent(event, bundle);
                // A null bundle skips both steps; otherwise a user pause clears USER_START_PLAY,
                // and the cover is locked on every event that carries a bundle, paused or not.
                if (bundle != null) {
                    if (bundle.getBoolean(PlayerKeys.USER_PAUSE_PLAY, false)) {
                        setCompleteCover(false);
                    }
                    if (listener != null) listener.setCoverLocked(true);
                }
            }

            @Override
            public void onExtraEvent(PlayerEvent event, Bundle bundle) {
                super.onExtraEvent(event, bundle);
                // The flag is rewritten on every extra event and falls back to false for a null
                // bundle or a missing key; only a non-null bundle unlocks the cover, so a null
                // bundle leaves an earlier lock in place.
                boolean enabled = false;
                if (bundle != null) {
                    enabled = bundle.getBoolean(PlayerKeys.USER_START_PLAY, false);
                    if (listener != null) listener.setCoverLocked(false);
                }
                setCompleteCover(enabled);
            }

            @Override
            public void onBufferEvent(PlayerEvent event, Bundle bundle) {
                // Buffer events are dropped unless the weakly held activity is active; null is
                // passed when none is set or it has been collected.
                if (ActivityStateHelper.isActive(activityRef != null ? activityRef.get() : null)) {
                    super.onBufferEvent(event, bundle);
                }
            }
        });
        return host;
    }

    public void setActivity(Activity activity) {
        // The old reference is cleared before being replaced, so only the newest activity is
        // reachable from here.
        clearActivityRef();
        this.activityRef = new WeakReference<>(activity);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCoverVisible(boolean visible) {
        // Unlike most setters here there is no null check: startPlay must have built the group,
        // and the casts throw if the renderer is not a CoverGroup or the controller cover is not a
        // ControllerCoverForCourse.
        CoverGroup group = (CoverGroup) getPlayerStateGetter();
        ControllerCoverForCourse cover = (ControllerCoverForCourse) group.getCover("controller_cover");
        if (cover != null) {
            cover.setPlayingState(visible);
        }
    }

    /**
     * Loads the title into the controller cover and, when the group holds one, into the complete
     * cover; groups built by createCourseCoverGroup register no complete_cover key.
     */
    public void setTitle(String title) {
        if (getPlayerStateGetter() != null) {
            CoverGroup group = (CoverGroup) getPlayerStateGetter();
            ControllerCoverForCourse cover = (ControllerCoverForCourse) group.getCover("controller_cover");
            if (cover != null) {
                cover.loadCover(title);
            }
            CompleteCoverControl completeCover = (CompleteCoverControl) group.getCover("complete_cover");
            if (completeCover != null) {
                completeCover.loadCover(title);
            }
        }
    }

    public void setCoverEnabled(boolean enabled) {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.setPlayButtonState(enabled);
            }
        }
    }

    public void setCoverProgress(boolean visible, int current, int total) {
        // Needs a cover group, as setCoverVisible does; current and total go to setNickDisplay
        // unchanged, with no range check here.
        CoverGroup group = (CoverGroup) getPlayerStateGetter();
        ControllerCoverForCourse cover = (ControllerCoverForCourse) group.getCover("controller_cover");
        if (cover != null) {
            cover.setNickDisplay(visible, current, total);
        }
    }

    public void setFullScreen(boolean isFullScreen) {
        // Stores the value as autoPlay, so the next startPlay builds its cover with the same
        // fullscreen flag, and applies compact mode to any current cover at once; for example
        // setFullScreen(true) and then startPlay passes true to the new cover.
        this.autoPlay = isFullScreen;
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.setCompactMode(isFullScreen);
            }
        }
    }

    public void setListener(CourseCoverListener listener) {
        this.listener = listener;
    }

    public void startPlay(Context context, int dataSourceIndex, boolean withCompleteCover, boolean isAudio) {
        // The group is rebuilt on every call, unlike in CoursePlayerLite; old cover animators are
        // cancelled before setPlayerRenderer replaces the group, options are null, and autoPlay
        // must be set beforehand to affect the new cover.
        releaseCourseCover();
        setPlayerRenderer(PlayerFactory.getInstance(withCompleteCover)
                .createCourseCoverGroup(context, null, isAudio, autoPlay));
    }

    public void setCourseName(String courseName) {
        // Has no null check, so startPlay must have run; this calls setTitle on the cover, while
        // setTitle in this class calls loadCover.
        CoverGroup group = (CoverGroup) getPlayerStateGetter();
        ControllerCoverForCourse cover = (ControllerCoverForCourse) group.getCover("controller_cover");
        if (cover != null) {
            cover.setTitle(courseName);
        }
    }

    /**
     * The host adapter writes the same key through this method, so the next extra event, or a
     * pause event carrying USER_PAUSE_PLAY, overwrites a value set here.
     */
    public void setCompleteCover(boolean enabled) {
        // Requires a cover group; getPlayerStateGetter() returning null throws here.
        getPlayerStateGetter().getOptions().put(PlayerKeys.USER_START_PLAY, enabled);
    }

    public void resetCover() {
        // This and the setters below share one pattern: return quietly when no cover group exists
        // or the controller cover lookup yields null, otherwise forward a single call with the
        // argument unchanged.
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.showPlaybackForbidden();
            }
        }
    }

    public void setControllerLocked(boolean locked) {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.setControllerShown(locked);
            }
        }
    }

    public void showControls() {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.showLoadingState();
            }
        }
    }

    /**
     * Forwards to the cover's own setCoverVisible, a different method from this class's
     * setCoverVisible, which calls setPlayingState.
     */
    public void setGestureEnabled(boolean enabled) {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.setCoverVisible(enabled);
            }
        }
    }

    /**
     * The flag goes to showVipLimit on the cover, not to any top-bar call.
     */
    public void setTopBarVisible(boolean visible) {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.showVipLimit(visible);
            }
        }
    }

    public void setBottomBarVisible(boolean visible) {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.setReplayViewVisible(visible);
            }
        }
    }

    public void refreshCover() {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.showNoNetwork();
            }
        }
    }

    /**
     * The flag and label pass to showMobileDataWarning unchanged; a null label is not checked
     * here.
     */
    public void setLabel(boolean visible, String label) {
        if (getPlayerStateGetter() != null) {
            ControllerCoverForCourse cover = (ControllerCoverForCourse) ((CoverGroup) getPlayerStateGetter()).getCover("controller_cover");
            if (cover != null) {
                cover.showMobileDataWarning(visible, label);
            }
        }
    }
}
