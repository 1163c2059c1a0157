package app.event;

/**
 * The first cell of the local picture grid was tapped: open the camera.
 */
public class OpenCameraEvent {
}
