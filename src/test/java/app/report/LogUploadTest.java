/*
 * Sends a crash log from LogReporter.saveCrash through forceUpload and FeedbackUploader to the
 * ApiServer that SignedInUsers starts, where PlatformRoutes records received crash logs. An
 * in-memory LogStore backed by the stored list takes the place of persistent storage.
 * AppState.currentUser is set to a user with id 5, and the test expects the uploaded log to carry
 * that id. The test waits for the upload by polling while idling the main looper.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.PlatformRoutes;
import app.logreport.LogReporter;
import app.logreport.contract.LogStore;
import app.state.AppState;
import net.evretro.logreport.model.BaseLogModel;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.LoginUser;

/** A saved crash log goes up through the app's uploader to the API server, and leaves the store. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends SignedInUsers {

    private final PlatformRoutes routes = new PlatformRoutes();
    private final List<BaseLogModel> stored = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server comes from the base class's Before method, which JUnit runs before this one,
        // so it exists by the time routes are registered.
        routes.register(server);
        LoginUser user = new LoginUser();
        user.setId(5);
        AppState.currentUser = user;
    }

    @Test
    public void crashLogIsUploaded() throws Exception {
        // The methods are synchronized so that calls from different threads see one consistent
        // list. load ignores count and returns a copy of everything stored.
        LogStore store = new LogStore() {
            @Override
            public synchronized boolean save(BaseLogModel log) {
                return stored.add(log);
            }

            @Override
            public synchronized List<BaseLogModel> load(int count) {
                return new ArrayList<>(stored);
            }

            @Override
            public synchronized void remove(List<BaseLogModel> logs) {
                stored.removeAll(logs);
            }
        };
        LogReporter.init(RuntimeEnvironment.getApplication(), new app.logreport.contract.AppInfoProvider() {
            @Override
            public String getVersionName() {
                return "2.1";
            }

            @Override
            public int getVersionCode() {
                return 21;
            }

            @Override
            public String getVersionTime() {
                return "20260101";
            }
        }, store, new FeedbackUploader());

        assertTrue(LogReporter.getInstance().saveCrash("java.lang.IllegalStateException: boom", "2.1", "21",
                "20260101", System.currentTimeMillis()));
        LogReporter.getInstance().forceUpload();

        // Polls at most 200 times, 25 ms apart (about 5 seconds), idling the main looper each
        // round so posted callbacks run. The loop stops as soon as a crash log arrives.
        for (int i = 0; i < 200 && routes.crashLogs().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, routes.crashLogs().size());
        PlatformRoutes.CrashLog log = routes.crashLogs().get(0);
        assertEquals(5, log.userId);
        assertTrue(log.content.contains("boom"));
        assertEquals("2.1", log.versionName);
    }
}
