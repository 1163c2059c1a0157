/*
 * Links a BaseDanmaku entry and a DanmuEntry item with an integer position; the constructor takes
 * the entry first, then the item.
 */
package app.event;

import app.danmu.DanmuEntry;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class ItemPosition {
    public DanmuEntry item;
    public int position;
    public BaseDanmaku entry;

    public ItemPosition(BaseDanmaku entry, DanmuEntry item, int position) {
        this.item = item;
        this.position = position;
        this.entry = entry;
    }
}
