package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import java.io.File;
import java.util.Collections;

import net.melteria.draw.R;
import net.melteria.draw.activities.AdsSettingActivity;
import net.melteria.draw.activities.PrivateSettingActivity;
import net.melteria.draw.activities.SettingActivity;
import net.melteria.draw.activities.StorageSpaceActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ProfileResult;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.view.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.UserApi;
import app.database.ApiClient;
import app.state.AppState;

/**
 * The settings screen of a signed-in user opens its account screens: security, switching the
 * account, private settings, ads settings, storage space, the network check and about; each of them
 * starts and stays open. A private setting switched off and saved is kept by the server; clearing
 * the other cache empties the draft folder; the personalized-ads choice is the one the start hands the ads SDK; the storage location row opens the storage picker;
 * signing out keeps the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        signInAs("13700000051");
    }

    @Test
    public void settingsOpenTheAccountScreens() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.layout_account, R.id.layout_change_account, R.id.layout_private, R.id.bg_ad,
                R.id.clear_cacheParent, R.id.nav_checknet, R.id.about};
        String[] screens = {"SecurityActivity", "AccountManagerActivity", "PrivateSettingActivity",
                "AdsSettingActivity", "StorageSpaceActivity", "CheckNetActivity", "AboutActivity"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(settings, rows[i]).getClass().getSimpleName());
        }
    }

    @Test
    public void privateSettingIsSavedOnTheServer() throws Exception {
        PrivateSettingActivity a = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        idle();
        ((CompoundButton) a.findViewById(R.id.switch_show_fans)).setChecked(false);
        ((TopBar) a.findViewById(R.id.topBar)).getTextView_right().performClick();
        String saved = null;
        long end = System.currentTimeMillis() + 10000;
        while (!"2".equals(saved) && System.currentTimeMillis() < end) {
            idle();
            ProfileResult r = ApiClient.getInstance().create(UserApi.class)
                    .getOtherProfiles(AppState.currentUser.getId(), Collections.singletonList(6)).execute().body();
            saved = r == null || r.getData() == null || r.getData().isEmpty() ? null : r.getData().get(0).getVal();
        }
        assertEquals("fans hidden", "2", saved);
    }

    /** The personalized-ads switch saves the choice that the start gives the ads SDK (FlashActivity). */
    @Test
    public void adsSwitchSavesThePersonalizedAdsChoice() {
        AdsSettingActivity a = Robolectric.buildActivity(AdsSettingActivity.class).setup().get();
        ((CompoundButton) a.findViewById(R.id.switch_personal_ad)).setChecked(false);
        assertFalse(AppPreferences.isPersonalizedAdEnabled());
    }

    /** Clearing the other cache in storage space empties the draft folder. */
    @Test
    public void storageSpaceClearsTheOtherCache() throws Exception {
        File old = new File(FileHelper.getDraftDir(), "old.draft");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        StorageSpaceActivity a = Robolectric.buildActivity(StorageSpaceActivity.class).setup().get();
        View clear = a.findViewById(R.id.clear_other_relativelayout);
        long end = System.currentTimeMillis() + 10000;
        while (!clear.isEnabled() && System.currentTimeMillis() < end) {
            idle();
        }
        clear.performClick();
        idle();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        assertFalse(old.exists());
    }

    /** The storage location row opens the draft storage picker over the storages the draft tab loads at start. */
    @Test
    public void storageSpaceOpensTheStoragePicker() throws Exception {
        StorageSpaceActivity a = Robolectric.buildActivity(StorageSpaceActivity.class).setup().get();
        AppState.brushList = DeviceUtils.getStorageVolumes(a).getVolumes();
        AppState.currentBrush = AppState.brushList.get(0);
        assertEquals("DraftStorageManagerActivity", open(a, R.id.switch_storage).getClass().getSimpleName());
        AppState.brushList = null;
        AppState.currentBrush = null;
    }

    /** Signing out (which saves the emptied browse record, BrowseTrackManager.syncAll) keeps the app's cache. */
    @Test
    public void signingOutKeepsTheCache() throws Exception {
        File picked = new File(FileHelper.getPickerDir(), "picked.png");
        assertTrue(picked.createNewFile());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_logout).performClick();
        idle();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        long end = System.currentTimeMillis() + 10000;
        while (AppState.currentUser.hasLogin() && System.currentTimeMillis() < end) {
            idle();
        }
        assertFalse(AppState.currentUser.hasLogin());
        assertTrue(picked.exists());
    }
}
