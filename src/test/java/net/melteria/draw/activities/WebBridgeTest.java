package net.melteria.draw.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.melteria.draw.enums.VerifyLinkSource;

/**
 * A bridge call from a page of a host that is not the app's site is refused: the screen stays open.
 * (A call from the app's own site cannot be shown: its hosts are hidden strings, see the platform notes.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Builds the page for the given url. "Help", true and DEFAULT are passed as they stand.
     */
    private WebViewActivity open(String url) {
        Intent intent = WebViewActivity.buildIntent(RuntimeEnvironment.getApplication(), "Help", url, true,
                VerifyLinkSource.DEFAULT);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void bridgeCallFromAnotherHostIsRefused() {
        WebViewActivity page = open("https://elsewhere.test/help");

        // Calls the bridge directly, as a script on the page would. The idle lets any posted
        // finish run before isFinishing is read.
        page.getBridge().finishWebPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }
}
