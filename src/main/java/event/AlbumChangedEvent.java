package event;

/**
 * An album was restored or changed: album lists reload.
 */
public class AlbumChangedEvent {
}
