package net.melteria.draw.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import apiserver.PlatformRoutes;
import app.crypto.StringCipher;
import app.database.CoursePlayer;
import app.state.AppState;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.LoginUser;

/**
 * A course's page loads the course from the API server stand-in and its video plays through the app's
 * CoursePlayer (on wi-fi). The page reads the course id and the start video under the same hidden key,
 * so the one extra names both: the course has two videos and the second one plays.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayTest extends SignedInUsers {
    /**
     * The second video. The media info registered below gives it a length of 60000 ms.
     */
    private static final String URL = "http://127.0.0.1/course/2.mp4";
    @Test
    public void courseVideoPlaysOnItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PlatformRoutes routes = new PlatformRoutes();
        routes.register(server);
        LoginUser user = new LoginUser();
        user.setId(5);
        AppState.currentUser = user;
        // Course 1 by user 5 with two videos. The second string of each pair is passed as it
        // stands.
        routes.publishCourse(1, 5, "lines", "", "", 1,
                Arrays.asList(new String[]{"http://127.0.0.1/course/1.mp4", "1"}, new String[]{URL, "2"}));
        // Without media info for this source, the shadow player has no length to report. The loop
        // below waits for exactly this 60000.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(URL),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active wi-fi network, which the page needs before it plays the video.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The one extra, 1, is read as both the course id and the start video, so course 1's
        // second video plays.
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra(StringCipher.decrypt(""), 1);
        Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        // Polls for up to 100 × 50 ms (5 s) until the player reports a length.
        for (int i = 0; i < 100 && CoursePlayer.getInstance().getDuration() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, CoursePlayer.getInstance().getCourse().getId());
        assertEquals(URL, CoursePlayer.getInstance().getCurrentUrl());
        assertEquals(60000, CoursePlayer.getInstance().getDuration());
    }
}
