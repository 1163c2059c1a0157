package event;

/**
 * Asks the screens that show a drawing idea's full description to render it again.
 */
public class RefreshFullContentEvent {
}
