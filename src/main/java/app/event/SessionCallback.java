package app.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.lifecycle.ForegroundTimeManager;

/**
 * Waits, while the app is in the background, for the session to be ready again, then hands the
 * flag to the foreground manager once.
 */
public class SessionCallback {

    @Subscribe
    public void onSessionReady(BooleanBox2 flag) {
        // Unregisters before handing over, so a later flag post is never delivered here a second
        // time.
        EventBus.getDefault().unregister(this);
        ForegroundTimeManager.getInstance().onSessionReady(flag);
    }
}
