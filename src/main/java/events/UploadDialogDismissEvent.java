package events;

/**
 * The picture / video upload of the idea editor ended: its waiting dialog goes away.
 */
public class UploadDialogDismissEvent {
}
