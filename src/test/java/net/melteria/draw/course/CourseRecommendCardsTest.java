package net.melteria.draw.course;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.PlatformRoutes;
import app.config.ApiConfig;
import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.activities.CourseSquareActivity;
import net.melteria.draw.model.LoginUser;

/** The course square shows its first recommended course card on screen, below the recommendations' title. */
@RunWith(RobolectricTestRunner.class)
public class CourseRecommendCardsTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstCardIsOnScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = new ApiServer().start(0);
        PlatformRoutes routes = new PlatformRoutes();
        routes.register(server);
        ApiConfig.setBaseUrl(app, server.baseUrl());
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(5);
        routes.publishCourse(1, 5, "lines", "", "", 1, Collections.singletonList(new String[]{"http://127.0.0.1/v/1.mp4", "1"}));

        CourseSquareActivity square = Robolectric.buildActivity(CourseSquareActivity.class).setup().get();
        RecyclerView list = square.findViewById(R.id.recyclerView);
        long end = System.currentTimeMillis() + 10000;
        while (list.findViewHolderForAdapterPosition(3) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull("no recommendations' title", list.findViewHolderForAdapterPosition(3));

        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(4);
        assertNotNull("the first card is not laid out", card);
        assertTrue(card.itemView.getTop() < list.getHeight());
    }
}
