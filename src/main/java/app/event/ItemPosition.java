package app.event;

import app.danmu.DanmuEntry;
import item.ItemEntry;

public class ItemPosition {
    public DanmuEntry item;
    public int position;
    public ItemEntry entry;

    /**
     * The constructor takes entry first, then item and position, unlike the field order.
     */
    public ItemPosition(ItemEntry entry, DanmuEntry item, int position) {
        this.item = item;
        this.position = position;
        this.entry = entry;
    }
}
