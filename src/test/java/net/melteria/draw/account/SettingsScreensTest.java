package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import java.util.Collections;

import net.melteria.draw.R;
import net.melteria.draw.activities.PrivateSettingActivity;
import net.melteria.draw.activities.SettingActivity;
import net.melteria.draw.model.result.ProfileResult;
import net.melteria.draw.view.TopBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.UserApi;
import app.database.ApiClient;
import app.state.AppState;

/**
 * The settings screen of a signed-in user opens its account screens: security, switching the
 * account, private settings, ads settings, storage space, the network check and about; each of them
 * starts and stays open. A private setting switched off and saved is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsSignInTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SmsSignInTest.stopServer();
    }

    @Before
    public void signIn() throws Exception {
        new SmsSignInTest().setUp();
        String phone = "13700000051";
        AppState.currentUser = SmsSignInTest.signIn(1, phone, SmsSignInTest.requestCode(phone)).getUser();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Activity settings, int rowId) throws Exception {
        settings.findViewById(rowId).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("nothing opened by row " + settings.getResources().getResourceEntryName(rowId), next);
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, next).setup().get();
        SmsSignInTest.idle();
        assertFalse(screen.getSimpleName() + " closed itself", a.isFinishing());
        return a;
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
        SmsSignInTest.idle();
        ((CompoundButton) a.findViewById(R.id.switch_show_fans)).setChecked(false);
        ((TopBar) a.findViewById(R.id.topBar)).getTextView_right().performClick();
        String saved = null;
        long end = System.currentTimeMillis() + 10000;
        while (!"2".equals(saved) && System.currentTimeMillis() < end) {
            SmsSignInTest.idle();
            ProfileResult r = ApiClient.getInstance().create(UserApi.class)
                    .getOtherProfiles(AppState.currentUser.getId(), Collections.singletonList(6)).execute().body();
            saved = r == null || r.getData() == null || r.getData().isEmpty() ? null : r.getData().get(0).getVal();
        }
        assertEquals("fans hidden", "2", saved);
    }
}
