package event;

/**
 * Posted when the current user changes the alias shown for another user, so lists that show
 * that user's name refresh it.
 */
public class AliasChangedEvent {
    /**
     * The user whose alias changed, not the current user.
     */
    public final int userId;

    public AliasChangedEvent(int userId) {
        this.userId = userId;
    }
}
