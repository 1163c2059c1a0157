package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import apiserver.PlatformRoutes;
import app.config.ApiConfig;
import app.database.ApiClient;
import net.melteria.draw.model.course.CourseModel;

/** A category's courses through the app's CourseApi against the API server stand-in; studying one counts. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    private ApiServer server;
    private PlatformRoutes routes;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start(0);
        routes = new PlatformRoutes();
        routes.register(server);
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
        List<String[]> videos = Collections.singletonList(new String[]{"http://127.0.0.1/v/1.mp4", "1"});
        routes.publishCourse(1, 5, "lines", "", "", 1, videos, 3, 1);
        routes.publishCourse(2, 5, "colour", "", "", 1, videos, 3, 2);
        routes.publishCourse(3, 5, "anatomy", "", "", 2, videos, 4, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryListAndStudy() throws Exception {
        CourseApi api = ApiClient.getInstance().getService(CourseApi.class);
        List<CourseModel> cate3 = api.getCoursesByCate(8, 1, 0, Collections.<Integer>emptyList(), 3).execute().body().getData();
        assertEquals(2, cate3.size());
        assertEquals(2, cate3.get(0).getId());

        List<CourseModel> level1 = api.getCoursesByCate(8, 1, 0, Arrays.asList(1), 3).execute().body().getData();
        assertEquals(1, level1.size());
        assertEquals(1, level1.get(0).getId());

        assertEquals(1, api.learnCourse(8, 1).execute().body().getStatus());
        CourseModel studied = api.getCoursesByCate(8, 1, 0, Arrays.asList(1), 3).execute().body().getData().get(0);
        assertEquals(1, studied.getLearnedCount());
        assertTrue(studied.isLearned());
    }
}
