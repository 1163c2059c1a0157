package net.melteria.draw.paint;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.melteria.draw.R;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.fragments.LocalDraftFragment;
import net.melteria.draw.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.state.AppState;

/** The local draft list opens in the running app with its list fragment. */
@RunWith(RobolectricTestRunner.class)
public class DraftListTest {

    @Test
    public void theDraftListOpensWithItsLocalList() {
        // the splash leaves a guest (id -1) as the current user before any screen opens
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        // a device has shared storage (the storage permission check reads it)
        ShadowEnvironment.addExternalDir("sdcard");
        // setup() runs the screen through create, start and resume, so its fragments are in place.
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        // The local list is the fragment shown when the screen opens.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.draft_fragment_container) instanceof LocalDraftFragment);
        assertNotNull(activity.findViewById(R.id.draft_select_all));
    }
}
