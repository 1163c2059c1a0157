/*
 * Attaches a PaintAlbumFragment to a bare activity, fills its adapter with two albums, then posts
 * an event on the default EventBus; the fragment's subscriber must change the work count of the
 * matching album and leave the other untouched.
 */
package net.melteria.draw.social;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.melteria.draw.album.adapter.PaintAlbumItemAdapter;
import net.melteria.draw.album.fragment.PaintAlbumFragment;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.event.Point2;

/** Album work counts: when works are added to or removed from an album, its card shows the new count. */
@RunWith(RobolectricTestRunner.class)
public class AlbumWorkCountTest {

    private static PaintAlbum album(int id, int count) {
        PaintAlbum a = new PaintAlbum();
        a.setId(id);
        a.setWorkCount(count);
        return a;
    }

    @Test
    public void countEventUpdatesOnlyThatAlbum() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaintAlbumFragment fragment = PaintAlbumFragment.newInstance(0, 0, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        PaintAlbumResult result = new PaintAlbumResult();
        PaintAlbum first = album(3, 4);
        PaintAlbum second = album(4, 9);
        result.addPaintAlbum(first);
        result.addPaintAlbum(second);
        // The adapter is a private field, so it is reached by reflection; the string must match
        // the fragment's field name or getDeclaredField throws.
        Field f = PaintAlbumFragment.class.getDeclaredField("albumAdapter");
        f.setAccessible(true);
        ((PaintAlbumItemAdapter) f.get(fragment)).setResult(result);

        // The first value picks album id 3 and the second becomes its count, so id 3 goes from 4
        // to 6 while id 4 stays at 9.
        EventBus.getDefault().post(new Point2(3, 6));
        // Runs anything the event delivery queued on the main thread before the counts are
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals(6, first.getWorkCount());
        assertEquals(9, second.getWorkCount());
    }
}
