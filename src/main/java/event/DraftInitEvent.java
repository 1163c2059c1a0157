package event;

/**
 * Posted when the local draft list has loaded its drafts.
 */
public class DraftInitEvent {
}
