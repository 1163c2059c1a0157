// Stand-in for the danmaku library DanmakuFlameMaster (master.flame.danmaku, not served by Maven Central),
// written from its callers in this app.
package master.flame.danmaku.danmaku.model;

/** The danmaku timeline's clock (ms). */
public class DanmakuTimer {
    public long currMillisecond;

    public long update(long millis) {
        long delta = millis - currMillisecond;
        currMillisecond = millis;
        return delta;
    }
}
