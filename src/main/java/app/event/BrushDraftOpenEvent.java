package app.event;

/**
 * Posted when a brush or draft received in chat was opened, so the sender can be told.
 */
public class BrushDraftOpenEvent {
}
