/*
 * Wraps BasePlayer with a plain cover group and passes three player event codes on to a
 * PlayerEventListener. startPlay builds the renderer once, through PlayerFactory.createCoverGroup.
 * After that, the host event adapter keeps the USER_START_PLAY flag in that group's options in
 * step with user start and pause events, and isSoundEnabled reads the flag back. Buffer events go
 * through only while the activity given to setActivity counts as active.
 */
package app.course.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.entity.DataSource;

import java.lang.ref.WeakReference;

import app.player.base.BasePlayer;

import keys.PlayerKeys;

import lifecycle.ActivityStateHelper;

import host.PlayerEvent;
import host.PlayerEventAdapter;
import host.PlayerHost;

public class CoursePlayerLite extends BasePlayer {
    private PlayerEventListener listener;
    /**
     * Held weakly so the player does not keep the activity alive; only the buffer-event check
     * reads it.
     */
    private WeakReference<Activity> activityRef;
    private int mode = 0;

    private CoursePlayerLite(Activity host) {
        super(host);
    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    public static CoursePlayerLite create(Activity activity) {
        return new CoursePlayerLite(activity);
    }

    /**
     * 当销毁播放器时的操作
     */
    @Override
    public void release() {
        super.release();
        // The reference and listener are cleared after the base release; from then on the null
        // checks in onPlayerEvent drop every code.
        clearActivityRef();
        listener = null;
    }

    @Override
    protected void onPlayerEvent(int code, Bundle bundle) {
        // Only -104, -105 and -100 are forwarded, each to one listener method; any other code, or
        // any code while no listener is set, is ignored.
        switch (code) {
            case -104:
                if (listener != null) listener.onComplete();
                break;
            case -105:
                if (listener != null) listener.onPlayError();
                break;
            case -100:
                if (listener != null) listener.onRelease();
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
                if (bundle != null) {
                    // A user pause turns USER_START_PLAY off; a bundle without the pause key
                    // leaves the flag as it was.
                    if (bundle.getBoolean(PlayerKeys.USER_PAUSE_PLAY, false)) {
                        setSoundEnabled(false);
                    }
                }
            }

            @Override
            public void onExtraEvent(PlayerEvent event, Bundle bundle) {
                super.onExtraEvent(event, bundle);
                // Every extra event overwrites the flag with the bundle's USER_START_PLAY value,
                // or with false when the bundle is null or lacks the key.
                boolean enabled = false;
                if (bundle != null) {
                    enabled = bundle.getBoolean(PlayerKeys.USER_START_PLAY, false);
                }
                setSoundEnabled(enabled);
            }

            @Override
            public void onBufferEvent(PlayerEvent event, Bundle bundle) {
                // With no activity set, or one already collected, null is what isActive receives.
                if (ActivityStateHelper.isActive(activityRef != null ? activityRef.get() : null)) {
                    super.onBufferEvent(event, bundle);
                }
            }
        });
        return host;
    }

    public void setActivity(Activity activity) {
        clearActivityRef();
        this.activityRef = new WeakReference<>(activity);
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }


    /**
     * Returns false before startPlay has created a cover group, where setSoundEnabled would throw.
     */
    public boolean isSoundEnabled() {
        if (getPlayerStateGetter() != null) {
            return getPlayerStateGetter().getOptions().getBoolean(PlayerKeys.USER_START_PLAY);
        }
        return false;
    }

    public void startPlay(Context context, int dataSourceIndex, boolean withCompleteCover) {
        // The renderer is built only on the first call; later calls keep the existing group and
        // ignore context and withCompleteCover.
        if (getPlayerStateGetter() == null) {
            setPlayerRenderer(PlayerFactory.getInstance(withCompleteCover).createCoverGroup(context));
        }
    }

    /**
     * Needs a cover group, so startPlay must have run first; a null getPlayerStateGetter() throws
     * here.
     */
    public void setSoundEnabled(boolean enabled) {
        getPlayerStateGetter().getOptions().put(PlayerKeys.USER_START_PLAY, enabled);
    }
}
