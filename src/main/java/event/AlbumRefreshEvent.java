package event;

/**
 * Asks the subscribed-albums list to load again (after a subscribe or unsubscribe elsewhere).
 */
public class AlbumRefreshEvent {
}
