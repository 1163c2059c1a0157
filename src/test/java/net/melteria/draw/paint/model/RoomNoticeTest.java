/*
 * A Robolectric test builds a layer-change notice with WebSocketDataEntity.getLayerChange for user
 * 7 and the messages "one" and "two", then reads its JSONObject data back. targetUser holds 7, and
 * messages keeps the list's order, so index 1 is "two".
 */
package net.melteria.draw.paint.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawing room's socket notices built for the room's members. */
@RunWith(RobolectricTestRunner.class)
public class RoomNoticeTest {

    @Test
    public void aLayerChangeNoticeCarriesItsUserAndMessages() throws Exception {
        JSONObject data = (JSONObject) WebSocketDataEntity.getLayerChange(7, Arrays.asList("one", "two")).getData();

        assertEquals(7, data.getInt("targetUser"));
        assertEquals("two", data.getJSONArray("messages").getString(1));
    }
}
