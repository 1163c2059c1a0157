/*
 * Drives the course screens with Robolectric against a local test server. Its PlatformRoutes,
 * taken from server.platform(), are seeded with courses, banners, categories and works before each
 * screen opens. setUp publishes three courses by user 5 and makes user 5 the current user; several
 * tests then sign in a fresh phone number instead. Network replies arrive off the main thread, so
 * tests wait through loadedList, idleUntil or await with a condition rather than asserting at
 * once. tab and workList find the course page's fragments once their views exist. The last test
 * scripts a playback failure with ShadowMediaPlayer to exercise the course player's retry.
 */
package net.melteria.draw.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import apiserver.PlatformRoutes;
import app.api.CourseApi;
import app.api.WorkApi;
import app.course.player.CoursePlayerLite;
import app.crypto.StringCipher;
import app.database.ApiClient;
import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.CourseDetailActivity;
import net.melteria.draw.comment.CommentChatInput;
import net.melteria.draw.fragments.CourseCommentsFragment;
import net.melteria.draw.fragments.CourseIntroFragment;
import net.melteria.draw.fragments.CourseWorkFragment;
import net.melteria.draw.model.publish.PublishNetModel;
import net.melteria.draw.model.publish.PublishWorkNetModel;
import net.melteria.draw.activities.CourseAllCollectedActivity;
import net.melteria.draw.activities.CourseCateDetailActivity;
import net.melteria.draw.activities.CourseSquareActivity;
import net.melteria.draw.adapters.course.CourseMainAdapter;
import net.melteria.draw.model.LoginUser;

/**
 * The course square (opened from the main page) shows each published course as a card, and the banners and
 * categories the server keeps; a category's page lists that category's courses; a course's works tab lists the works
 * published into it; the learned / collected page lists the courses the user has studied; a like and a comment on a
 * course's page are there when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest extends SignedInUsers {
    /**
     * Assigned in setUp, and used by the tests to add banners, categories, works and further
     * courses to the same server.
     */
    private PlatformRoutes routes;

    /**
     * Tests open courses 1 and 2 by these ids, and the square counts all three.
     */
    @Before
    public void setUp() throws Exception {
        routes = server.platform();
        LoginUser user = new LoginUser();
        user.setId(5);
        AppState.currentUser = user;
        // Each seeded course gets this one-entry video list, made of a local URL and a second
        // string.
        List<String[]> videos = Collections.singletonList(new String[]{"http://127.0.0.1/v/1.mp4", "1"});
        routes.publishCourse(1, 5, "lines", "", "", 1, videos);
        routes.publishCourse(2, 5, "colour", "", "", 1, videos);
        routes.publishCourse(3, 5, "anatomy", "", "", 1, videos, 4, 1);
    }

    /** Each test starts on a server of its own. */
    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Polls for up to 10 s. Each round advances the paused main looper by 10 ms so posted
     * callbacks run, then sleeps 10 ms so network threads can answer. The view is looked up again
     * every round because the screen may inflate it only after its data loads.
     */
    private static RecyclerView loadedList(Activity screen, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = screen.findViewById(id);
        while ((list == null || list.getAdapter() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            list = screen.findViewById(id);
        }
        // A missing list maps to null here, so the failure shows the "list not loaded" message
        // instead of throwing a NullPointerException.
        assertNotNull("list not loaded", list == null ? null : list.getAdapter());
        return list;
    }

    @Test
    public void squareShowsThePublishedCourses() throws Exception {
        // With three seeded courses the adapter holds 4 fixed rows plus 3 cards.
        CourseSquareActivity square = Robolectric.buildActivity(CourseSquareActivity.class).setup().get();
        RecyclerView list = loadedList(square, R.id.recyclerView);

        // banner, categories and collection rows, the recommendations' title, one card per course
        assertEquals(7, list.getAdapter().getItemCount());
        // Positions 0 to 3 are the fixed rows, so 4 to 6 are the three cards and position 6 is the
        // last card.
        assertEquals(CourseMainAdapter.viewTypeItem, list.getAdapter().getItemViewType(6));

        // the first card is on screen, below the recommendations' title
        long end = System.currentTimeMillis() + 10000;
        // A view holder exists only once that position has been laid out, so this waits for
        // position 4, the first card.
        while (list.findViewHolderForAdapterPosition(4) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(4);
        assertNotNull("the first card is not laid out", card);
        // A top above the list's height means the card starts inside the visible area.
        assertTrue(card.itemView.getTop() < list.getHeight());
    }

    /**
     * Robolectric gives the list no window size of its own; this fixed 1080×1920 measure and
     * layout makes the RecyclerView bind view holders, which findViewHolderForAdapterPosition
     * needs.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The square shows the banners and categories the server keeps; a category's tap opens its page, which lists its courses. */
    @Test
    public void squareCategoryOpensItsCourses() throws Exception {
        // Added before the square is built, so its first load already contains one banner and one
        // category.
        routes.addCourseBanner(1, "spring", "http://127.0.0.1/b/1.png", "");
        routes.addCourseCate(4, "anatomy", "http://127.0.0.1/c/4.png");
        CourseSquareActivity square = Robolectric.buildActivity(CourseSquareActivity.class).setup().get();
        RecyclerView list = loadedList(square, R.id.recyclerView);
        layout(list);
        // Row 0 holds the banner view; one banner was added, so its real count is 1.
        assertEquals(1, ((Banner) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_view)).getRealCount());
        // Row 1 holds a nested RecyclerView with the categories.
        RecyclerView cates = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        assertEquals(1, cates.getAdapter().getItemCount());
        cates.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the intent instead of starting the screen, so the category page is
        // built from that intent on the next line.
        Intent opened = shadowOf(square).getNextStartedActivity();

        CourseCateDetailActivity page = Robolectric.buildActivity(CourseCateDetailActivity.class, opened).setup().get();
        // One course is expected here. Of the seeded courses, only course 3 was published with the
        // two extra arguments.
        assertEquals(1, loadedList(page, R.id.recylerview).getAdapter().getItemCount());
    }

    /** A course's page, works tab: the works published into the course. */
    @Test
    public void courseWorksTabListsItsWorks() throws Exception {
        // A freshly signed-in account, so its works list holds only the work published below.
        LoginUser author = signIn(server, "13800005001");
        AppState.currentUser = author;
        PublishWorkNetModel work = new PublishWorkNetModel();
        work.setRealTitle("hands study");
        PublishNetModel model = new PublishNetModel();
        model.setWork(work);
        WorkApi works = ApiClient.getInstance().getService(WorkApi.class);
        works.publishWork(author.getId(), model).execute();
        routes.publishCourse(9, author.getId(), "hands", "", "", 1, Collections.<String[]>emptyList());
        // The first work on the author's first page of works (20 per page) is attached to course
        // 9, which was published with no videos.
        routes.addCourseWork(9, works.getUserWorks(author.getId(), author.getId(), 1, 20, 0).execute().body().getWorks().get(0).getId());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra(StringCipher.decrypt(""), 9);
        CourseDetailActivity page = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // workList returns null until the works tab has a view, so the null check must come before
        // the count check.
        await(() -> workList(page) != null && workList(page).getAdapter().getItemCount() == 1);
    }

    /**
     * Tabs get their views only after the pager creates them, so this returns null until then.
     */
    private static RecyclerView workList(CourseDetailActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseWorkFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recylerview);
            }
        }
        return null;
    }

    @Test
    public void learnedPageListsTheStudiedCourse() throws Exception {
        // Records that user 5 studied course 2; the server's reply status must be 1.
        assertEquals(1, ApiClient.getInstance().getService(CourseApi.class).learnCourse(5, 2).execute().body().getStatus());

        CourseAllCollectedActivity page = Robolectric.buildActivity(CourseAllCollectedActivity.class).setup().get();
        RecyclerView list = loadedList(page, R.id.recylerview);

        // Only course 2 was studied, so the page lists exactly one course.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Builds and sets up a new page on every call, so a second call gets a page that loads its
     * data from the server again.
     */
    private static CourseDetailActivity openCourse(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra(StringCipher.decrypt(""), id);
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the first fragment of the given type whose view exists, or null before one does.
     */
    private static <T extends Fragment> T tab(CourseDetailActivity page, Class<T> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A course's page: tap like; the page opened again shows the course liked, with one like. */
    @Test
    public void likeACourse() throws Exception {
        // A fresh account, so course 1 starts unliked by this user.
        AppState.currentUser = signIn(server, "13800005002");
        CourseDetailActivity page = openCourse(1);
        idleUntil(() -> tab(page, CourseIntroFragment.class) != null);
        TextView likes = tab(page, CourseIntroFragment.class).getView().findViewById(R.id.tv_zan);
        String before = likes.getText().toString();
        tab(page, CourseIntroFragment.class).getView().findViewById(R.id.like_view).performClick();
        // The count's text changes only once the server's answer reaches the page.
        idleUntil(() -> !likes.getText().toString().equals(before));

        CourseDetailActivity again = openCourse(1);
        // The new page must show the same count as the old one after the tap, which shows the
        // server kept the like.
        idleUntil(() -> tab(again, CourseIntroFragment.class) != null && likes.getText().toString().equals(
                ((TextView) tab(again, CourseIntroFragment.class).getView().findViewById(R.id.tv_zan)).getText().toString()));
    }

    /** A course's page: tap collect; the page opened again shows the course collected, with the same count. */
    @Test
    public void collectACourse() throws Exception {
        AppState.currentUser = signIn(server, "13800005004");
        CourseDetailActivity page = openCourse(1);
        idleUntil(() -> tab(page, CourseIntroFragment.class) != null);
        TextView collects = tab(page, CourseIntroFragment.class).getView().findViewById(R.id.tv_collect);
        String before = collects.getText().toString();
        tab(page, CourseIntroFragment.class).getView().findViewById(R.id.collect_view).performClick();
        idleUntil(() -> !collects.getText().toString().equals(before));

        CourseDetailActivity again = openCourse(1);
        // As with likes, the reopened page's collect count must equal the count shown after the
        // tap.
        idleUntil(() -> tab(again, CourseIntroFragment.class) != null && collects.getText().toString().equals(
                ((TextView) tab(again, CourseIntroFragment.class).getView().findViewById(R.id.tv_collect)).getText().toString()));
    }

    /** A course's page: tap the comment bar, write, send; the comments tab, opened again, lists the comment. */
    @Test
    public void commentOnACourse() throws Exception {
        AppState.currentUser = signIn(server, "13800005003");
        CourseDetailActivity page = openCourse(2);
        idleUntil(() -> tab(page, CourseCommentsFragment.class) != null);
        // Cleared so that the wait below sees the wallet loaded again by the tap on the comment
        // bar.
        AppState.wallet = null;
        page.findViewById(R.id.bg_comment_view).performClick();
        // the bar opens for the course once the wallet says the phone is bound
        idleUntil(() -> AppState.wallet != null);
        CommentChatInput input = page.findViewById(R.id.input_panel);
        input.getEditText().setText("clear steps");
        input.send();
        // The list reaches 2 items, the order row and the new comment, once the send has gone
        // through.
        idleUntil(() -> tab(page, CourseCommentsFragment.class).getView().<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() == 2);

        CourseDetailActivity again = openCourse(2);
        idleUntil(() -> tab(again, CourseCommentsFragment.class) != null);
        RecyclerView comments = tab(again, CourseCommentsFragment.class).getView().findViewById(R.id.recyclerView);
        // the order row and the comment
        idleUntil(() -> comments.getAdapter().getItemCount() == 2);
    }

    /** A video's error cover: retry plays again from where the video was when the error came. */
    @Test
    public void errorRetryResumesWhereTheVideoWas() {
        String url = "http://127.0.0.1/v/2.mp4";
        // A 60 s video with no preparation delay, which fails with MEDIA_ERROR_SERVER_DIED 5000 ms
        // into playback.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // Registered under the URL, so any shadow player given this data source uses this scripted
        // media.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url), failing);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is given an AppCompat theme before the player's views are attached to
        // its content.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        CoursePlayerLite player = CoursePlayerLite.create(activity);
        player.setActivity(activity);
        player.startPlay(activity, 0, false);
        player.attachTo(container);
        player.setDataSource(new DataSource(url), true);
        // 5500 ms of looper time carries playback past the error scheduled at 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals(-1, player.getState());

        // Replaces the failing media with one that has no error, so the retry can play through.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        container.findViewById(R.id.tv_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player.getState());
        // Playback had reached about 5000 ms when the error came; a position of at least 4000
        // shows the retry resumed near there and not from 0. The message shows the actual
        // position.
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 4000);
    }
}
