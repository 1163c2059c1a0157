/*
 * Checks that a running draft upload cleans up when both its halves fail, the draft zip and the
 * cover image, for the two fragments that upload drafts. Each test builds an export folder and
 * temp folder under the cache dir, then feeds onError to the draft callback and to the cover
 * callback of that fragment's upload listener. A shared check lets the main looper run for 2 s,
 * then requires both folders gone and the upload flag cleared.
 */
package net.melteria.draw.fragments;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.melteria.draw.R;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.UploadDraftInfo;
import net.melteria.draw.paint.model.DrawInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.state.AppState;

/**
 * A draft upload whose draft and cover both fail to reach storage ends as failed and leaves no export behind,
 * from the drafts screen and from the main page's draft tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftUploadFailureTest {
    /**
     * folder, tempDir and info are set by exportIn and read by assertUploadEndedWithoutExport, so
     * exportIn must run first.
     */
    private File folder;
    private File tempDir;
    private UploadDraftInfo info;

    @Before
    public void signedIn() {
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        // Registers an external storage dir with Robolectric's environment before any screen is
        // built.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** An exported draft and its temp dir, whose upload is running. */
    private void exportIn(Context context) throws Exception {
        folder = new File(context.getCacheDir(), "send/export");
        tempDir = new File(context.getCacheDir(), "send_cache/export");
        folder.mkdirs();
        tempDir.mkdirs();
        // The folder holds a file, so the cleanup has to delete its contents and not only an empty
        // directory.
        new File(folder, "draft.zip").createNewFile();
        info = new UploadDraftInfo();
        // Flagged as uploading, so the final check can see the failure path clear the flag.
        info.setUploadingDraft(true);
    }

    private void assertUploadEndedWithoutExport() {
        // Cleanup may be posted to the main looper, so 2 s of looper time pass before the folders
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(folder.exists());
        assertFalse(tempDir.exists());
        assertFalse(info.isUploadingDraft());
    }

    @Test
    public void failedDraftAndCoverUploadsEndTheUploadAndRemoveTheExport() throws Exception {
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        LocalDraftFragment fragment = (LocalDraftFragment) activity.getSupportFragmentManager().findFragmentById(R.id.draft_fragment_container);
        exportIn(activity);
        // The listener is given the fragment, the upload info, an empty list, a blank DrawInfo,
        // the export folder, the zip's name, a task string and the temp dir.
        LocalDraftFragment$DraftUploadListener upload = new LocalDraftFragment$DraftUploadListener(fragment, info, new ArrayList<>(),
                new DrawInfo(), folder.getPath(), "draft.zip", "task", tempDir.getPath());

        // the storage answers both halves with an error, as on a lost connection
        new LocalDraftFragment$DraftUploadListener$DraftUploadCallback(upload).onError("timeout");
        new LocalDraftFragment$DraftUploadListener$CoverUploadCallback(upload).onError("timeout");
        assertUploadEndedWithoutExport();
    }

    @Test
    public void failedDraftAndCoverUploadsFromTheMainDraftTabEndTheUploadAndRemoveTheExport() throws Exception {
        // the main page hosts this fragment in its draft tab; it starts here on its found tab
        Bundle saved = new Bundle();
        saved.putInt("main_tab", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        LocalDraft2Fragment fragment = LocalDraft2Fragment.newInstance(0, 0);
        // commitNow attaches the fragment right away, without a container, so it is attached
        // before the callbacks below run.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "local").commitNow();
        exportIn(activity);
        LocalDraft2Fragment$UploadPreparationCallback upload = new LocalDraft2Fragment$UploadPreparationCallback(fragment, info,
                new ArrayList<>(), new DrawInfo(), folder.getPath(), "draft.zip", "task", tempDir.getPath());

        new LocalDraft2Fragment$UploadPreparationCallback$DraftFileUploadCallback(upload).onError("timeout");
        new LocalDraft2Fragment$UploadPreparationCallback$CoverFileUploadCallback(upload).onError("timeout");
        assertUploadEndedWithoutExport();
    }
}
