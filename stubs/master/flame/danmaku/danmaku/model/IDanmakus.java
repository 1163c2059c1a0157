// Stand-in for the danmaku library DanmakuFlameMaster (master.flame.danmaku, not served by Maven Central),
// written from its callers in this app.
package master.flame.danmaku.danmaku.model;

import java.util.List;

/** A set of danmakus, as the view hands them to a click listener. */
public interface IDanmakus {
    void addItem(BaseDanmaku item);

    void clear();

    int size();

    /** The first danmaku of the set, null when empty. */
    BaseDanmaku first();

    List<BaseDanmaku> getCollection();
}
