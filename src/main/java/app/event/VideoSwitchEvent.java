package app.event;

/**
 * The course player moved to another video: the course's video list refreshes its selection.
 */
public class VideoSwitchEvent {
}
