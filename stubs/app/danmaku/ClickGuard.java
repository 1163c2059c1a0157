// Stand-in for the danmaku library (master.flame.danmaku, not served by Maven Central), written from
// its callers in this app under the names they use.
package app.danmaku;

import java.util.List;

/** A set of danmakus, as the view hands them to a click listener. */
public interface ClickGuard {
    void addItem(DanmakuItem item);

    void clear();

    int size();

    /** The first danmaku of the set, null when empty. */
    DanmakuItem getItem();

    List<DanmakuItem> items();
}
