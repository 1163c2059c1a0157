package app.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.AboutActivity;
import net.melteria.draw.activities.FlashActivity;
import updater.UpdateChecker;

/**
 * The update check finds the newer version that the server publishes: the splash's check (the step of its start that
 * runs before the start stops on hidden names, see README) keeps it, and the About screen's "check version" offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends SignedInUsers {

    @Test
    public void aNewerVersionIsFoundAndOffered() throws Exception {
        // Integer.MAX_VALUE is above any installed version code, so this version is always newer.
        // "fixes" is checked later as the dialog's message.
        server.platform().publishVersion(Integer.MAX_VALUE, "9.9", "http://127.0.0.1/app.apk", "fixes", false, true);
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // checkAppUpdate is private; reflection runs only the splash's update step.
        Method checkAppUpdate = FlashActivity.class.getDeclaredMethod("checkAppUpdate");
        checkAppUpdate.setAccessible(true);
        checkAppUpdate.invoke(splash);
        // The check runs on a background thread, so wait for its result.
        idleUntil(() -> UpdateChecker.getInstance().getLastResult() != null);
        assertEquals("9.9", UpdateChecker.getInstance().getLastResult().getVersionName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // This check reuses the parser stored by the splash's check; without it nothing would run.
        about.findViewById(R.id.textView_check_version).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("fixes", shadowOf(offer).getMessage().toString());
    }
}
