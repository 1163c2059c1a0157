package event;

/**
 * A topic was blocked or unblocked: the blocked-topic list reloads.
 */
public class TopicBlockedEvent {
}
