package app.event;

/**
 * Posted when a file of a chat message finished downloading.
 */
public class DownloadFinishedEvent {
}
