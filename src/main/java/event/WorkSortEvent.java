package event;

/**
 * The works of an album were put in a new order.
 */
public class WorkSortEvent {
}
