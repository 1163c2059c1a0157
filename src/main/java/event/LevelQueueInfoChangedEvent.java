package event;

/**
 * Posted when the user's level queue (experience waiting to be counted) changes; the level
 * screen then loads its data again.
 */
public class LevelQueueInfoChangedEvent {
}
