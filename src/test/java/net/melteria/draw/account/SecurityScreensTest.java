package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;

import net.melteria.draw.R;
import net.melteria.draw.activities.SecurityActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The security screen shows the phone the account is bound to (from the server) and opens the
 * phone binding and password change (through the verification tip), device management and the
 * real-name check; each of them starts and stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        signInAs("13700000071");
    }

    @Test
    public void securityShowsThePhoneAndOpensItsScreens() throws Exception {
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        TextView phone = security.findViewById(R.id.tv_bind_phone_result);
        long end = System.currentTimeMillis() + 10000;
        while (!"13700000071".contentEquals(phone.getText()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("13700000071", phone.getText().toString());
        int[] rows = {R.id.rl_bind_phone, R.id.rl_modify_password, R.id.rl_device_m, R.id.rl_faceverify};
        String[] screens = {"VerifyTipActivity", "VerifyTipActivity", "DeviceManagerActivity", "FaceVerifyActivity"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(security, rows[i]).getClass().getSimpleName());
        }
    }
}
