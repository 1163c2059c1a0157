/*
 * Plays one media URL through CoursePlayerLite and CourseVideoPlayer inside a bare Robolectric
 * activity. Cover views are then clicked by id to check that their buttons reach the player.
 * ShadowMediaPlayer.addMediaInfo registers the URL with a 60000 ms duration and no preparation
 * delay before setDataSource uses it. Idling the main looper afterwards lets the posted
 * preparation and start run. screen and play factor out the activity setup and the start-and-check
 * sequence for the last two tests.
 */
package app.course.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;

import net.melteria.draw.R;

import app.player.base.BasePlayer;
import cover.CompleteCoverControl;
import covergroup.CoverGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** A video plays through the app's players (CoursePlayerLite, CourseVideoPlayer) and the covers' buttons reach the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoursePlayerTest {
    /**
     * Used as the key for ShadowMediaPlayer's registered media info and as the player's data
     * source.
     */
    private static final String URL = "http://127.0.0.1/course/1.mp4";

    @Test
    public void videoPlaysAndBackButtonReachesListener() {
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(URL),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before CoursePlayerLite.create and attachTo build any views in this
        // activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        CoursePlayerLite player = CoursePlayerLite.create(activity);
        player.setActivity(activity);
        player.startPlay(activity, 0, false);
        player.attachTo(container);
        final List<Integer> events = new ArrayList<>();
        // Both listeners are attached before setDataSource, so events fired while preparing and
        // starting are recorded.
        player.addPlayerListener((code, bundle) -> events.add(code));
        // A one-element array lets the anonymous listener record the release, because locals
        // captured by it must be effectively final.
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
        // Idling here runs the posted preparation and start before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlaying());
        // The test expects state code 3 while playing and 4 once paused; play() relies on the same
        // 3.
        assertEquals(3, player.getState());
        assertTrue(events.contains(-99018));
        player.pause();
        assertEquals(4, player.getState());

        // The back icon is looked up inside the container, so it can be found only after attachTo
        // has put the player's views there. The click must end in the listener's onRelease.
        container.findViewById(R.id.cover_player_controller_image_view_back_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(released[0]);
    }

    private static FrameLayout screen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /**
     * Registers the media info, attaches the player, sets the source and idles. It then asserts
     * state 3, so every caller continues from a playing player.
     */
    private static void play(BasePlayer player, FrameLayout container) {
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(URL),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.attachTo(container);
        player.setDataSource(new DataSource(URL), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player.getState());
    }

    /** The course player's play-state icon pauses a playing video, and a second tap plays it again. */
    @Test
    public void coursePlayStateIconPausesAndPlays() {
        FrameLayout container = screen();
        CourseVideoPlayer player = CourseVideoPlayer.create((Activity) container.getContext());
        player.startPlay(container.getContext(), 0, false, false);
        play(player, container);
        View icon = container.findViewById(R.id.cover_player_controller_image_view_play_state);

        // Two clicks on the same icon toggle playback: the first should leave state 4, the second
        // state 3 again.
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, player.getState());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player.getState());
    }

    /** The replay view of the complete cover plays the video again and hides the cover. */
    @Test
    public void completeCoverReplayPlaysAgain() {
        FrameLayout container = screen();
        CoursePlayerLite player = CoursePlayerLite.create((Activity) container.getContext());
        // A CoverGroup holding only an empty CompleteCoverControl subclass is installed before
        // play. The replay_view found later therefore belongs to this cover.
        CoverGroup group = new CoverGroup(null);
        group.addCover("complete_cover", new CompleteCoverControl() {
        });
        player.setPlayerRenderer(group);
        play(player, container);
        // Pausing first means the replay click has to bring the state back to 3 for the assertion
        // to hold.
        player.pause();

        container.findViewById(R.id.replay_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player.getState());
        assertEquals(View.GONE, group.getCover("complete_cover").getView().getVisibility());
    }
}
