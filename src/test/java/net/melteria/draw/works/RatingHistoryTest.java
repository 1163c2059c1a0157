package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.workRating.RatingHistoryActivity;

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
        assertEquals(1, WorksTestServer.body(ApiClient.getInstance().create(EvaluateApi.class).score(rater.getId(), rated, score)).getStatus());

        RatingHistoryActivity history = Robolectric.buildActivity(RatingHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        WorksTestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
