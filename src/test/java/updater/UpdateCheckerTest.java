/*
 * Tests when UpdateChecker offers an update. isNewer is called directly with version codes, a skip
 * set and the forced flag, and onConfig runs under Robolectric against a real activity.
 */
package updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lzh.framework.updatepluginlib.util.ActivityManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;

import update.model.UpdateInfo;
import update.util.IgnoreVersionStore;

/** Only a newer version the user did not skip is offered; an offer is a dialog on the activity in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    /**
     * Builds an update whose name and content never change, so cases differ only in version code
     * and forced flag.
     */
    private static UpdateInfo version(int code, boolean forced) {
        UpdateInfo info = new UpdateInfo();
        info.setVersionCode(code);
        info.setVersionName("v" + code);
        info.setUpdateContent("fixes");
        info.setForced(forced);
        return info;
    }

    @Test
    public void versionComparison() {
        // With installed code 10, 11 is newer but 10 and 9 are not, and null info is never newer;
        // a null skip set is accepted.
        assertTrue(UpdateChecker.isNewer(version(11, false), 10, Collections.<String>emptySet()));
        assertFalse(UpdateChecker.isNewer(version(10, false), 10, null));
        assertFalse(UpdateChecker.isNewer(version(9, false), 10, null));
        assertFalse(UpdateChecker.isNewer(null, 10, null));
        // Skipped versions are held as strings, so "11" matches code 11; the forced update on the
        // next line is offered even though it is skipped.
        HashSet<String> skipped = new HashSet<>(Collections.singleton("11"));
        assertFalse(UpdateChecker.isNewer(version(11, false), 10, skipped));
        assertTrue(UpdateChecker.isNewer(version(11, true), 10, skipped));
    }

    @Test
    public void newerVersionIsOfferedAndCanBeSkipped() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.get().init(app);
        Robolectric.buildActivity(Activity.class).setup();

        UpdateChecker checker = UpdateChecker.getInstance().setFilter(null);
        // Integer.MAX_VALUE - 1 is above any installed version code this test app can have.
        UpdateInfo latest = version(Integer.MAX_VALUE - 1, false);
        checker.onConfig(app, latest);
        // Runs the work that onConfig posted to the main looper, so the dialog is showing before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(latest, checker.getLastResult());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After this code is stored as skipped, the same non-forced update leaves no result.
        IgnoreVersionStore.addIgnoreVersion(latest.getVersionCode());
        checker.onConfig(app, latest);
        assertNull(checker.getLastResult());
    }
}
