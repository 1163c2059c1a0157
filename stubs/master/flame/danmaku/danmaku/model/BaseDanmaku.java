// Stand-in for the danmaku library DanmakuFlameMaster (master.flame.danmaku, not served by Maven Central),
// written from its callers in this app.
package master.flame.danmaku.danmaku.model;

import android.util.SparseArray;

/** One danmaku: its text, look, time on the timeline (ms) and the caller's tags. */
public class BaseDanmaku {
    public final int type;
    public CharSequence text;
    public int padding;
    public float textSize;
    public float rotation;
    public int textColor;
    public int userId;
    /** Measured size, filled by the style before drawing. */
    public float paintWidth;
    public float paintHeight;

    private long time;
    private final SparseArray<Object> tags = new SparseArray<>();

    /** Where the view last drew it, and on which line; -1 before it is placed. */
    public float left;
    public float top;
    public int line = -1;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTag(int key, Object tag) {
        tags.put(key, tag);
    }

    public Object getTag(int key) {
        return tags.get(key);
    }
}
