/*
 * The fragment learns of folders through CollectFolderEntry events, then applies a CollectSnapshot
 * carrying a count change per folder id and the moved works; both folders' counts and collected
 * lists are checked afterwards.
 */
package net.melteria.draw.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.fragments.CollectionFolderFragment;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.collect.CollectWork;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.event.CollectFolderEntry;
import app.event.CollectSnapshot;

/** Moving collected works: the source folder loses them, each target folder gains them. */
@RunWith(RobolectricTestRunner.class)
public class CollectFolderMoveTest {

    /**
     * Each folder starts with an empty, mutable list so the fragment can take works out of one and
     * put them into another.
     */
    private static CollectFolderModel folder(int id, int count) {
        CollectFolderModel f = new CollectFolderModel();
        f.setId(id);
        f.setWorkCount(count);
        f.setCollectedList(new ArrayList<>());
        return f;
    }

    @Test
    public void moveUpdatesCountsAndCovers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CollectionFolderFragment fragment = CollectionFolderFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        CollectFolderModel from = folder(1, 5);
        CollectFolderModel to = folder(2, 1);
        // Both folders must reach the fragment before the snapshot is posted, or it has no folders
        // to update.
        EventBus.getDefault().post(new CollectFolderEntry(1, from, null));
        EventBus.getDefault().post(new CollectFolderEntry(1, to, null));

        ArrayList<CollectWork> moved = new ArrayList<>();
        for (int id = 10; id < 12; id++) {
            CollectWork w = new CollectWork();
            w.setId(id);
            moved.add(w);
            from.getCollectedList().add(w);
        }
        // Keys are folder ids and values are count changes: folder 1 gets -2, taking 5 to 3, and
        // folder 2 gets +2, taking 1 to 3.
        HashMap<Integer, Integer> counts = new HashMap<>();
        counts.put(1, -moved.size());
        counts.put(2, moved.size());
        EventBus.getDefault().post(new CollectSnapshot(counts, moved));
        // Runs work queued on the main thread so the snapshot is fully applied before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(3, from.getWorkCount());
        assertEquals(3, to.getWorkCount());
        // The moved works, ids 10 and 11, must leave the source list and both land in the target's
        // list.
        assertTrue(from.getCollectedList().isEmpty());
        assertEquals(2, to.getCollectedList().size());
    }
}
