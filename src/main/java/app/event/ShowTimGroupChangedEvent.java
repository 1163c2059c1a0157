package app.event;

/**
 * Posted when the settings that show group chats (and group creation) changed.
 */
public class ShowTimGroupChangedEvent {
}
