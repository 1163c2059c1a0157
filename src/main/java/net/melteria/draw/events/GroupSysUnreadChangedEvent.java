package net.melteria.draw.events;

/**
 * Posted when the unread count of group system messages changes.
 */
public class GroupSysUnreadChangedEvent {
}
