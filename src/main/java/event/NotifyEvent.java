package event;

/**
 * Asks the message screens to refresh one kind of list (type says which).
 */
public class NotifyEvent {
    /**
     * Which kind of message list should refresh.
     */
    public final int type;

    public NotifyEvent(int type) {
        this.type = type;
    }
}
