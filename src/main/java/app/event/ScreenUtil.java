package app.event;

/**
 * Empty base of the flag events FlagPair and ToggleState, so a subscriber can take either by this type.
 */
public class ScreenUtil {
}
