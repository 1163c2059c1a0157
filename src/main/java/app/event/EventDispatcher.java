package app.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: every screen posts to and subscribes on the one default EventBus.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    /**
     * This is the same bus as getDefault(). No second bus is ever created here.
     */
    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
