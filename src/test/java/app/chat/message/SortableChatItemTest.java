/*
 * Checks the order SortableChatItem's natural comparison gives a chat list. A minimal Item
 * subclass supplies only a key, a send time and a pinned flag. Sorting four mixed items must put
 * the pinned ones first, and each group newest send time first.
 */
package app.chat.message;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The conversation list order: pinned first, then the newest. */
public class SortableChatItemTest {

    /**
     * Sets the inherited key field directly and reports the given send time. getLastActiveTime is
     * 0 for every item, so any difference in order has to come from the send time or the pinned
     * flag.
     */
    static class Item extends SortableChatItem {
        private final long sendTime;

        Item(String key, long sendTime, boolean pinned) {
            this.key = key;
            this.sendTime = sendTime;
            setPinned(pinned);
        }

        @Override
        public void render(Context context, boolean translateDateFormat) {
        }

        @Override
        public long getSendTime() {
            return sendTime;
        }

        @Override
        public long getLastActiveTime() {
            return 0;
        }

        @Override
        public String getDisplayText() {
            return key;
        }
    }

    @Test
    public void pinnedComeFirstThenNewest() {
        List<Item> items = new ArrayList<>();
        items.add(new Item("old", 100, false));
        items.add(new Item("new", 300, false));
        items.add(new Item("pinnedOld", 50, true));
        items.add(new Item("pinnedNew", 200, true));
        Collections.sort(items);
        StringBuilder order = new StringBuilder();
        for (Item i : items) {
            order.append(i.getKey()).append(' ');
        }
        // Traced: the pinned item at 200 comes before the pinned one at 50, then the unpinned 300
        // before 100. The trailing space comes from the loop appending one after every key.
        assertEquals("pinnedNew pinnedOld new old ", order.toString());
    }
}
