/*
 * Exercises ImagePreviewAdapter's page bookkeeping and ImagePreviewActivity's picking and closing
 * under Robolectric with a plain Application. The activity reads its pictures from static lists,
 * so each activity test sets imageDataList and viewDataList before building it.
 */
package net.melteria.draw.view.commonImagepre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.crypto.StringCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The picture viewer: its pages, and picking pictures in it (the local picture picker's preview). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImagePreviewTest {

    /**
     * Marks each entry local with a path that does not exist, so no real file is needed; the tests
     * only count and index the entries.
     */
    private static ArrayList<ImageData> localPictures(int count) {
        ArrayList<ImageData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageData data = new ImageData();
            data.path = "/nowhere/picture" + i + ".png";
            data.local = true;
            list.add(data);
        }
        return list;
    }

    @Test
    public void aPageIsTrackedUntilItIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(localPictures(2), activity, 0, null, null, 1080, 1920);
        FrameLayout pager = new FrameLayout(activity);
        // Instantiating only position 1 must register a photo view for 1 and none for 0;
        // destroying it must clear that entry and remove the page, leaving the container with no
        // children.
        Object page = adapter.instantiateItem(pager, 1);
        assertEquals(2, adapter.getCount());
        assertNotNull(adapter.getPhotoView(1));
        assertEquals(null, adapter.getPhotoView(0));
        adapter.destroyItem(pager, 1, page);
        assertEquals(null, adapter.getPhotoView(1));
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void aOnePicturePickerSwapsThePickAndAnswersOnBack() {
        // Three pictures, with position 0 already picked through the intent's integer list.
        ImagePreviewActivity.imageDataList = localPictures(3);
        ImagePreviewActivity.viewDataList = new ArrayList<>();
        ArrayList<Integer> picked = new ArrayList<>(Collections.singletonList(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putIntegerArrayListExtra(StringCipher.decrypt(""), picked);
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        // The picker allows one picture (the limit's extra is absent): a new pick replaces the old one.
        assertTrue(viewer.toggleSelection(2));
        assertEquals(Collections.singletonList(2), viewer.getSelectedPositions());
        // Picking it again drops it.
        assertTrue(viewer.toggleSelection(2));
        assertTrue(viewer.getSelectedPositions().isEmpty());

        // Back with nothing picked still finishes with RESULT_OK, so the caller gets an answer
        // even when the pick was cleared.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(viewer).getResultCode());
    }

    @Test
    public void withoutPickingATapClosesTheViewer() {
        ImagePreviewActivity.imageDataList = localPictures(1);
        ImagePreviewActivity.viewDataList = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertFalse(viewer.isFinishing());
        // Built with no extras, the viewer closes on a tap; a null view and zero coordinates are
        // enough to trigger it.
        viewer.onPhotoTap(null, 0, 0);
        assertTrue(viewer.isFinishing());
    }
}
