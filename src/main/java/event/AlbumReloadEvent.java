package event;

/**
 * Posted after works moved from one album to another: the album lists load again, since two
 * albums' counts and covers changed.
 */
public class AlbumReloadEvent {
}
