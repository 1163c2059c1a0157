package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import app.config.ApiConfig;
import net.melteria.draw.R;
import net.melteria.draw.activities.AboutActivity;
import net.melteria.draw.activities.FlashActivity;
import updater.UpdateChecker;

/**
 * The update check finds the newer version that the server publishes: the splash's check (the step of its start that
 * runs before the start stops on hidden names, see README) keeps it, and the About screen's "check version" offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start(0);
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void aNewerVersionIsFoundAndOffered() throws Exception {
        server.platform().publishVersion(Integer.MAX_VALUE, "9.9", "http://127.0.0.1/app.apk", "fixes", false, true);
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        Method checkAppUpdate = FlashActivity.class.getDeclaredMethod("checkAppUpdate");
        checkAppUpdate.setAccessible(true);
        checkAppUpdate.invoke(splash);
        until(() -> UpdateChecker.getInstance().getLastResult() != null);
        assertEquals("9.9", UpdateChecker.getInstance().getLastResult().getVersionName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.textView_check_version).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("fixes", shadowOf(offer).getMessage().toString());
    }
}
