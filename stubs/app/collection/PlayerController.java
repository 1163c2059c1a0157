// Stand-in for the danmaku library (master.flame.danmaku, not served by Maven Central), written from
// its callers in this app under the names they use.
package app.collection;

import java.util.ArrayList;
import java.util.List;

import app.danmaku.ClickGuard;
import app.danmaku.DanmakuItem;

/** A plain list of danmakus. */
public class PlayerController implements ClickGuard {
    private final List<DanmakuItem> list = new ArrayList<>();

    @Override
    public void addItem(DanmakuItem item) {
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
    public DanmakuItem getItem() {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<DanmakuItem> items() {
        return list;
    }
}
