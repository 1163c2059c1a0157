package net.melteria.draw.event;

/**
 * Asks an open work detail to take away its cover overlay.
 */
public class HideCoverEvent {
}
