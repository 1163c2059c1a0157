/*
 * Holds string keys for user-started and user-paused playback.
 */
package keys;

public class PlayerKeys {
    public static String USER_START_PLAY = "user_start_play";
    public static String USER_PAUSE_PLAY = "user_pause_play";
}
