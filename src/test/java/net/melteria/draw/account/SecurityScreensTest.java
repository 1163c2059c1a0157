package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.melteria.draw.R;
import net.melteria.draw.activities.SecurityActivity;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;

/**
 * The security screen shows the phone the account is bound to (from the server) and opens the
 * phone binding and password change (through the verification tip), device management and the
 * real-name check; each of them starts and stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest {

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
        String phone = "13700000071";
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
    public void securityShowsThePhoneAndOpensItsScreens() throws Exception {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        TextView phone = security.findViewById(R.id.tv_bind_phone_result);
        long end = System.currentTimeMillis() + 10000;
        while (!"13700000071".contentEquals(phone.getText()) && System.currentTimeMillis() < end) {
            SmsSignInTest.idle();
        }
        assertEquals("13700000071", phone.getText().toString());
        int[] rows = {R.id.rl_bind_phone, R.id.rl_modify_password, R.id.rl_device_m, R.id.rl_faceverify};
        String[] screens = {"VerifyTipActivity", "VerifyTipActivity", "DeviceManagerActivity", "FaceVerifyActivity"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(security, rows[i]).getClass().getSimpleName());
        }
    }
}
