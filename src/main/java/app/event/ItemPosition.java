package app.event;

import app.danmu.DanmuEntry;
import app.danmaku.DanmakuItem;

public class ItemPosition {
    public DanmuEntry item;
    public int position;
    public DanmakuItem entry;

    /**
     * The constructor takes entry first, then item and position, unlike the field order.
     */
    public ItemPosition(DanmakuItem entry, DanmuEntry item, int position) {
        this.item = item;
        this.position = position;
        this.entry = entry;
    }
}
