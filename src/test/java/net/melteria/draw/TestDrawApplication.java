package net.melteria.draw;

import androidx.core.content.FileProvider;

import com.facebook.spectrum.SpectrumSoLoader;

import net.melteria.draw.utils.FileHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's own DrawApplication as Robolectric runs it, once per test in one JVM. Two things differ
 * from a device: the image library's loader may be set up only once per process, so its flag is
 * cleared first, as are the file provider's path roots and the app's folders, which keep the first
 * test's Application in static fields; and the draft database's file name is a hidden string, empty in this build, which
 * no path can take (a device stops there), so tests give that empty name a file of their own.
 */
public class TestDrawApplication extends DrawApplication {
    @Override
    public void onCreate() {
        try {
            // These are private library fields. If one is renamed, the test throws here with
            // IllegalStateException instead of failing later in an unclear way.
            Field initialized = SpectrumSoLoader.class.getDeclaredField("sAlreadyInitialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
            // Cached roots would still point at the first test's Application.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Both are cleared before super.onCreate() so its setup runs again for this test's
        // Application.
        super.onCreate();
        // Runs after super.onCreate() so the static folders now belong to this test's Application.
        FileHelper.createAppDirs(this);
    }

    @Override
    public File getDatabasePath(String name) {
        // Only the empty name is remapped; every other database keeps its own file.
        return super.getDatabasePath(name.isEmpty() ? "test-drafts.db" : name);
    }
}
