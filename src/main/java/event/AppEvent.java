package event;

/** An app-wide state change posted on the event bus; type says which (8: youth mode changed). */
public class AppEvent {
    /**
     * Which change was posted; 8 is youth mode changed.
     */
    public final int type;

    public AppEvent(int type) {
        this.type = type;
    }
}
