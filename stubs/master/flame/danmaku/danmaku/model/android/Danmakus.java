// Stand-in for the danmaku library DanmakuFlameMaster (master.flame.danmaku, not served by Maven Central),
// written from its callers in this app.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/** A plain list of danmakus. */
public class Danmakus implements IDanmakus {
    /**
     * Insertion order; the library's Danmakus sorts by time.
     */
    private final List<BaseDanmaku> list = new ArrayList<>();

    @Override
    public void addItem(BaseDanmaku item) {
        list.add(item);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public BaseDanmaku first() {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<BaseDanmaku> getCollection() {
        return list;
    }
}
