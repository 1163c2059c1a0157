package event;

/**
 * Posted when an album the user subscribes to has new works since last seen (the subscriptions
 * tab then shows its dot).
 */
public class AlbumUpdateEvent {
}
