/*
 * Checks the rating history screen against the test server. An author publishes works, and a
 * second user, made current, rates some of them through EvaluateApi. RatingHistoryActivity is then
 * built, and its RecyclerView adapter's count is compared with the ratings made. The second test
 * also drives the screen's SmartRefreshLayout, loading more at the end and refreshing after more
 * ratings, so its counts depend on the page size assumed below.
 */
package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.workRating.RatingHistoryActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.EvaluateApi;
import app.database.ApiClient;

/** The rating history screen lists the works the user has rated, and only those. */
@RunWith(RobolectricTestRunner.class)
public class RatingHistoryTest extends SignedInUsers {

    @Test
    public void historyListsTheRatedWorks() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        int rated = WorksTestServer.publish(author, "rated");
        WorksTestServer.publish(author, "not rated");
        LoginUser rater = WorksTestServer.signInAsCurrent();
        Map<String, Float> score = new HashMap<>();
        score.put("score", 4f);
        // A body status of 1 is the success answer. Only the "rated" work gets a score, so the
        // other published work must stay out of the list.
        assertEquals(1, WorksTestServer.body(ApiClient.getInstance().create(EvaluateApi.class).score(rater.getId(), rated, score)).getStatus());

        RatingHistoryActivity history = Robolectric.buildActivity(RatingHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the wait ends on the first row and the count is then
        // checked exactly.
        WorksTestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Scrolled to the end of a one-work history, then pulled to refresh after 20 more ratings: the second page loads. */
    @Test
    public void refreshAfterTheEndLoadsTheNextPageAgain() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        LoginUser rater = WorksTestServer.signInAsCurrent();
        Map<String, Float> score = new HashMap<>();
        score.put("score", 4f);
        EvaluateApi api = ApiClient.getInstance().create(EvaluateApi.class);
        WorksTestServer.body(api.score(rater.getId(), WorksTestServer.publish(author, "first"), score));

        RatingHistoryActivity history = Robolectric.buildActivity(RatingHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = history.findViewById(R.id.swipe_refresh_layout);
        WorksTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // With a single rating the first page is short, so the load at the end must finish with
        // nothing added; autoLoadMore returns true when it started a load.
        assertTrue(refresh.autoLoadMore());
        WorksTestServer.idleUntil(refresh::isLoadmoreFinished);

        for (int i = 0; i < 20; i++) {
            WorksTestServer.body(api.score(rater.getId(), WorksTestServer.publish(author, "more " + i), score));
        }
        refresh.autoRefresh();
        // The refresh starts over from page one. With 21 ratings and 20 on the first page, the
        // 21st row needs the further load below.
        WorksTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        assertTrue(refresh.autoLoadMore());
        WorksTestServer.idleUntil(() -> list.getAdapter().getItemCount() == 21);
    }
}
