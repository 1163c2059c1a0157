package event;

/**
 * The player's error cover came up (an error, no network, or mobile data to confirm).
 */
public class ErrorShownEvent {
}
