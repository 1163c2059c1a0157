package app.course.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;

import net.melteria.draw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** A video plays through the app's player (CoursePlayerLite) and a cover's button reaches its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoursePlayerTest {
    /**
     * This address is never fetched: ShadowMediaPlayer answers for it from the media info
     * registered below.
     */
    private static final String URL = "http://127.0.0.1/course/1.mp4";

    @Test
    public void videoPlaysAndBackButtonReachesListener() {
        // The duration is 60000 ms and the preparation delay is 0 ms. The shadow player fails on a
        // source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(URL),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        CoursePlayerLite player = CoursePlayerLite.create(activity);
        player.setActivity(activity);
        player.startPlay(activity, 0, false);
        // The player is attached here so that the back icon can later be found through the
        // container.
        player.attachTo(container);
        final List<Integer> events = new ArrayList<>();
        player.addPlayerListener((code, bundle) -> events.add(code));
        // An array, so that the listener can set the flag.
        final boolean[] released = {false};
        player.setListener(new PlayerEventListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onPlayError() {
            }

            @Override
            public void onRelease() {
                released[0] = true;
            }
        });

        player.setDataSource(new DataSource(URL), true);
        // Runs the player's prepare and start callbacks, so that it is playing before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlaying());
        assertEquals(3, player.getState());
        assertTrue(events.contains(-99018));
        player.pause();
        assertEquals(4, player.getState());

        // The click must reach onRelease through the listener set above.
        container.findViewById(R.id.cover_player_controller_image_view_back_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(released[0]);
    }
}
