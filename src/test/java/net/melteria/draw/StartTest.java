package net.melteria.draw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import net.melteria.draw.activities.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app starts: DrawApplication, then the splash with its privacy dialog. Agreeing sets up push,
 * and the main page measures the screen, both through system services asked for under hidden
 * (empty) names, so this build stops there (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksForPolicy() {
        // instanceof also accepts TestDrawApplication, the subclass Robolectric uses for
        // DrawApplication by its Test-prefix naming convention.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DrawApplication);
        Robolectric.buildActivity(FlashActivity.class).setup();
        // setup() runs create, start and resume, so by now the splash has shown its privacy
        // dialog.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull(policy);
        assertTrue(policy.isShowing());
        // tv_ok is the agree button. It is not clicked, because agreeing goes on to the push and
        // screen setup this build cannot get through.
        assertNotNull(policy.findViewById(R.id.tv_ok));
    }
}
