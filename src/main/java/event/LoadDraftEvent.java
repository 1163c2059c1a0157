package event;

/**
 * Asks the local draft list to load its drafts again.
 */
public class LoadDraftEvent {
}
