package app.event;

/**
 * Posted when the user leaves the chat service on the user-status screen.
 */
public class ImExitEvent {
}
