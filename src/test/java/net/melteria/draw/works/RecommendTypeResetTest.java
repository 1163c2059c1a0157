package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melteria.draw.model.result.RecommendType;
import net.melteria.draw.utils.ListSorter;

import org.junit.Test;

/** "Reset order" on the recommend-type screen puts the user's order back into the server's sequence. */
public class RecommendTypeResetTest {

    private static RecommendType type(int id, int sequence) {
        RecommendType type = new RecommendType();
        type.setId(id);
        type.setSequence(sequence);
        return type;
    }

    @Test
    public void resetSortsBySequenceAndKeepsTheUsersList() {
        // Ids 1 and 4 share sequence 10, so the expected order also checks that the sort is
        // stable.
        List<RecommendType> userOrder = new ArrayList<>(Arrays.asList(type(3, 30), type(1, 10), type(4, 10), type(2, 20)));

        ArrayList<RecommendType> reset = ListSorter.getInstance().sortDefault(userOrder);

        int[] ids = new int[reset.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = reset.get(i).getId();
        }
        // equal sequences (1 and 4) keep the order they had
        assertEquals("[1, 4, 2, 3]", Arrays.toString(ids));
        // The user's list must keep its own order: the sorted result is expected to be a separate
        // list.
        assertEquals(3, userOrder.get(0).getId());
    }
}
