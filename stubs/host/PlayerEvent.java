// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: what a cover asks the player to do.
package host;

public enum PlayerEvent {
    PAUSE, START, RESUME, RETRY, REPLAY, SEEK;

    /** The host the request is for, set when the host hands the request to its adapter. */
    PlayerHost host;

    public PlayerHost getHost() {
        return host;
    }
}
