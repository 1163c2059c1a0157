package net.melteria.draw.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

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

import apiserver.ApiServer;
import apiserver.PlatformRoutes;
import app.api.CourseApi;
import app.config.ApiConfig;
import app.database.ApiClient;
import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.activities.CourseAllCollectedActivity;
import net.melteria.draw.activities.CourseCateDetailActivity;
import net.melteria.draw.activities.CourseSquareActivity;
import net.melteria.draw.adapters.course.CourseMainAdapter;
import net.melteria.draw.model.LoginUser;

/**
 * The course square (opened from the main page) shows each published course as a card; a category's
 * page lists that category's courses; the learned / collected page lists the courses the user has studied.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = new ApiServer().start(0);
        PlatformRoutes routes = new PlatformRoutes();
        routes.register(server);
        ApiConfig.setBaseUrl(app, server.baseUrl());
        LoginUser user = new LoginUser();
        user.setId(5);
        AppState.currentUser = user;
        List<String[]> videos = Collections.singletonList(new String[]{"http://127.0.0.1/v/1.mp4", "1"});
        routes.publishCourse(1, 5, "lines", "", "", 1, videos);
        routes.publishCourse(2, 5, "colour", "", "", 1, videos);
        routes.publishCourse(3, 5, "anatomy", "", "", 1, videos, 4, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView loadedList(Activity screen, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = screen.findViewById(id);
        while ((list == null || list.getAdapter() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            list = screen.findViewById(id);
        }
        assertNotNull("list not loaded", list == null ? null : list.getAdapter());
        return list;
    }

    @Test
    public void squareShowsThePublishedCourses() throws Exception {
        CourseSquareActivity square = Robolectric.buildActivity(CourseSquareActivity.class).setup().get();
        RecyclerView list = loadedList(square, R.id.recyclerView);

        // banner, categories and collection rows, the recommendations' title, one card per course
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(CourseMainAdapter.viewTypeItem, list.getAdapter().getItemViewType(6));
    }

    @Test
    public void categoryPageListsItsCourses() throws Exception {
        CourseSquareActivity square = Robolectric.buildActivity(CourseSquareActivity.class).setup().get();
        CourseCateDetailActivity.start(square, 4, "anatomy");
        Intent opened = shadowOf(square).getNextStartedActivity();

        CourseCateDetailActivity page = Robolectric.buildActivity(CourseCateDetailActivity.class, opened).setup().get();
        RecyclerView list = loadedList(page, R.id.recylerview);

        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void learnedPageListsTheStudiedCourse() throws Exception {
        assertEquals(1, ApiClient.getInstance().getService(CourseApi.class).learnCourse(5, 2).execute().body().getStatus());

        CourseAllCollectedActivity page = Robolectric.buildActivity(CourseAllCollectedActivity.class).setup().get();
        RecyclerView list = loadedList(page, R.id.recylerview);

        assertEquals(1, list.getAdapter().getItemCount());
    }
}
