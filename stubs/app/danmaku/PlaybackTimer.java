// Stand-in for the danmaku library (master.flame.danmaku, not served by Maven Central), written from
// its callers in this app under the names they use.
package app.danmaku;

/** The danmaku timeline's clock (ms). */
public class PlaybackTimer {
    public long currMillisecond;

    public long update(long millis) {
        long delta = millis - currMillisecond;
        currMillisecond = millis;
        return delta;
    }
}
