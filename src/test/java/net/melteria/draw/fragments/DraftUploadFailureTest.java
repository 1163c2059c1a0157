package net.melteria.draw.fragments;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void failedDraftAndCoverUploadsEndTheUploadAndRemoveTheExport() throws Exception {
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        ShadowEnvironment.addExternalDir("sdcard");
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        LocalDraftFragment fragment = (LocalDraftFragment) activity.getSupportFragmentManager().findFragmentById(R.id.draft_fragment_container);

        File folder = new File(activity.getCacheDir(), "send/export");
        File tempDir = new File(activity.getCacheDir(), "send_cache/export");
        folder.mkdirs();
        tempDir.mkdirs();
        new File(folder, "draft.zip").createNewFile();
        UploadDraftInfo info = new UploadDraftInfo();
        info.setUploadingDraft(true);
        LocalDraftFragment$DraftUploadListener upload = new LocalDraftFragment$DraftUploadListener(fragment, info, new ArrayList<>(),
                new DrawInfo(), folder.getPath(), "draft.zip", "task", tempDir.getPath());

        // the storage answers both halves with an error, as on a lost connection
        new LocalDraftFragment$DraftUploadListener$DraftUploadCallback(upload).onError("timeout");
        new LocalDraftFragment$DraftUploadListener$CoverUploadCallback(upload).onError("timeout");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertFalse(folder.exists());
        assertFalse(tempDir.exists());
        assertFalse(info.isUploadingDraft());
    }

    @Test
    public void failedDraftAndCoverUploadsFromTheMainDraftTabEndTheUploadAndRemoveTheExport() throws Exception {
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        ShadowEnvironment.addExternalDir("sdcard");
        // the main page hosts this fragment in its draft tab; it starts here on its found tab
        Bundle saved = new Bundle();
        saved.putInt("main_tab", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        LocalDraft2Fragment fragment = LocalDraft2Fragment.newInstance(0, 0);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "local").commitNow();

        File folder = new File(activity.getCacheDir(), "send/export");
        File tempDir = new File(activity.getCacheDir(), "send_cache/export");
        folder.mkdirs();
        tempDir.mkdirs();
        new File(folder, "draft.zip").createNewFile();
        UploadDraftInfo info = new UploadDraftInfo();
        info.setUploadingDraft(true);
        LocalDraft2Fragment$UploadPreparationCallback upload = new LocalDraft2Fragment$UploadPreparationCallback(fragment, info,
                new ArrayList<>(), new DrawInfo(), folder.getPath(), "draft.zip", "task", tempDir.getPath());

        // the storage answers both halves with an error, as on a lost connection
        new LocalDraft2Fragment$UploadPreparationCallback$DraftFileUploadCallback(upload).onError("timeout");
        new LocalDraft2Fragment$UploadPreparationCallback$CoverFileUploadCallback(upload).onError("timeout");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertFalse(folder.exists());
        assertFalse(tempDir.exists());
        assertFalse(info.isUploadingDraft());
    }
}
