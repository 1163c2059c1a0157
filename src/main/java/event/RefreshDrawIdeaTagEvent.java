package event;

/**
 * The drawing-idea tag of the home tab has to be shown again.
 */
public class RefreshDrawIdeaTagEvent {
}
