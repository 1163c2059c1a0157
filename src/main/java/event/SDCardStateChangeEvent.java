package event;

/**
 * Posted when a removable storage card is mounted or removed, so storage lists can refresh.
 */
public class SDCardStateChangeEvent {
}
