package event;

/**
 * Asks the local draft list to count the size of its drafts again.
 */
public class CalDraftSizeEvent {
}
