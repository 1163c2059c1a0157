package session;

/**
 * Whether a chat screen is in front: messages then show there and need no notification.
 */
public class ChatSession {

    private static final ChatSession instance = new ChatSession();

    /**
     * False until a chat screen sets it; that screen must clear it again when it leaves.
     */
    private boolean active;

    public static ChatSession getInstance() {
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
