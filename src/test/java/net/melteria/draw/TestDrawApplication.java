package net.melteria.draw;

import com.facebook.spectrum.SpectrumSoLoader;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's own DrawApplication for Robolectric, which starts it once per test in one JVM:
 * the image library's loader may be set up only once per process, so its flag is cleared first.
 */
public class TestDrawApplication extends DrawApplication {
    @Override
    public void onCreate() {
        try {
            Field initialized = SpectrumSoLoader.class.getDeclaredField("sAlreadyInitialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
