/*
 * Parses a sample server answer into DictionaryResult, feeds it to Dictionary.INSTANCE and reads
 * gifts and a switch back through several static names, expecting each to reach the same data.
 * reload must then bring the tables back from what update kept.
 */
package net.melteria.draw.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.result.DictionaryResult;
import net.melteria.draw.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dictionary the server hands out: tables by key, one instance under every name, kept across runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DictionaryTest {

    /**
     * One static table under key "gifts" with gift ids 3 and 5, and one dynamic switch
     * timGroupEnabled set to 1.
     */
    private static final String ANSWER = "{\"status\":1,\"data\":{"
            + "\"staticConfigs\":[{\"key\":\"gifts\",\"values\":{\"giftItems\":["
            + "{\"id\":3,\"name\":\"flower\",\"worldCoin\":10},{\"id\":5,\"name\":\"cake\",\"worldCoin\":99}]}}],"
            + "\"dynamicsConfig\":[{\"key\":\"timGroupEnabled\",\"values\":1}]}}";

    @Test
    public void giftsAndSwitchesComeFromTheServerAnswerAndSurviveAReload() {
        DictionaryResult result = JsonUtils.parseObject(DictionaryResult.class, ANSWER);
        Dictionary.INSTANCE.update(result);

        assertEquals(99, Dictionary.gifts.getGiftItem(5).getWorldCoin());
        // Id 4 lies between the two gift ids and is absent, so the lookup gives null rather than a
        // neighbouring item.
        assertNull(Dictionary.instance.getGiftItem(4));
        assertTrue(Dictionary.config.isTimGroupEnabled());

        Dictionary.INSTANCE.reload();
        assertEquals("flower", Dictionary.giftsTable.getGiftItem(3).getName());
    }
}
