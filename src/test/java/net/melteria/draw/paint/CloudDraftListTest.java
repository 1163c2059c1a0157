/*
 * Checks that the drafts screen's cloud tab lists a draft the signed-in user synced, including
 * when the answer arrives while the tab is detached. openCloudTab signs a user in with a given
 * phone, makes that user AppState.currentUser and syncs one draft synchronously. It then builds
 * DraftActivity and puts a new CloudDraft2Fragment into its container with commitNow. Each test
 * calls loadDrafts(true) and waits until the list's adapter holds exactly one item.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.fragments.CloudDraft2Fragment;
import net.melteria.draw.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.api.WatermarkDraftApi;
import app.database.ApiClient;
import app.state.AppState;

/** The cloud draft list (the drafts' cloud tab) shows the drafts the signed-in user synced to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudDraftListTest extends SignedInUsers {

    @Test
    public void theCloudTabListsTheSyncedDraft() throws Exception {
        // Each test signs in with its own phone, so each user has exactly one synced draft and the
        // expected count is 1.
        CloudDraft2Fragment cloud = openCloudTab("13900004101");
        cloud.loadDrafts(true);

        RecyclerView list = cloud.getView().findViewById(R.id.recyclerView);
        // Waits for the server's answer to fill the adapter. The assertion after it repeats the
        // check, so the test also fails if the wait ended without one item.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theCloudTabLoadsAfterAnAnswerCameWhileItWasAway() throws Exception {
        // The first load starts, and the tab is detached before its answer is handled. The answer
        // is then run on the main looper while the tab is away, and after reattaching, a second
        // load must still fill the list.
        CloudDraft2Fragment cloud = openCloudTab("13900004102");
        FragmentManager fm = cloud.getParentFragmentManager();
        cloud.loadDrafts(true);
        fm.beginTransaction().detach(cloud).commitNow();
        // the answer reaches the main thread while the tab is away
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Polls every 10 ms, for up to 10 seconds, until the main looper has queued work, meaning
        // the answer has been posted. idle() then runs it while the fragment is still detached.
        long end = System.currentTimeMillis() + 10000;
        while (main.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        main.idle();

        // Reattaches with commitNow so the fragment's view exists again before the reload and the
        // lookup of its list.
        fm.beginTransaction().attach(cloud).commitNow();
        cloud.loadDrafts(true);
        RecyclerView list = cloud.getView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    /** The drafts screen's cloud tab, for a user signed in with the given phone who synced one draft. */
    private CloudDraft2Fragment openCloudTab(String phone) throws Exception {
        LoginUser me = signIn(server, phone);
        AppState.currentUser = me;
        ApiClient.getInstance().create(WatermarkDraftApi.class)
                .syncDraft(me.getId(), "uuid-" + phone, "sky", "http://127.0.0.1/f/" + phone + ".zip", "", 10, 10).execute();

        ShadowEnvironment.addExternalDir("sdcard");
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        CloudDraft2Fragment cloud = CloudDraft2Fragment.newInstance();
        // commitNow attaches the fragment at once, so its view and list exist when the tests use
        // them.
        drafts.getSupportFragmentManager().beginTransaction().replace(R.id.draft_fragment_container, cloud).commitNow();
        return cloud;
    }
}
