package net.melteria.draw.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.state.AppConstants;
import net.melteria.draw.enums.VerifyLinkSource;

/**
 * A page of the app's site calls the bridge and the call reaches the screen; a page from another host
 * is refused. The site's host is a hidden string in the app, so the test names one.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private WebViewActivity open(String url) {
        Intent intent = WebViewActivity.buildIntent(RuntimeEnvironment.getApplication(), "Help", url, true,
                VerifyLinkSource.DEFAULT);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void bridgeCallFromTheSiteReachesTheApp() {
        AppConstants.stringKey48 = "site.example";
        WebViewActivity page = open("https://m.site.example/help");
        assertEquals("https://m.site.example/help", page.getCurrentUrl());

        page.getBridge().finishWebPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeCallFromAnotherHostIsRefused() {
        AppConstants.stringKey48 = "site.example";
        WebViewActivity page = open("https://elsewhere.test/help");

        page.getBridge().finishWebPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }
}
