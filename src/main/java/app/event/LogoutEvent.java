package app.event;

/**
 * Posted when the chat service signed the user out: chat screens close.
 */
public class LogoutEvent {
}
