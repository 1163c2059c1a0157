package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.workRating.RatingTestResultActivity;
import net.melteria.draw.workRating.RatingWorkActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.EvaluateApi;
import app.database.ApiClient;

/**
 * The rating test: a rated work is shown, the user gives it a score, the answers are sent and the
 * result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTestJobTest {

    @Before
    public void server() throws Exception {
        WorksTestServer.start();
    }

    @AfterClass
    public static void stop() {
        WorksTestServer.stop();
    }

    @Test
    public void takeTheRatingTest() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        int workId = WorksTestServer.publish(author, "hill");
        LoginUser rater = WorksTestServer.signIn();
        Map<String, Float> score = new HashMap<>();
        score.put("score", 4f);
        assertEquals(1, WorksTestServer.body(ApiClient.getInstance().create(EvaluateApi.class).score(rater.getId(), workId, score)).getStatus());
        WorksTestServer.signInAsCurrent();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingWorkActivity.class);
        intent.putExtra("rating_type", RatingWorkActivity.TYPE_TEST);
        RatingWorkActivity activity = Robolectric.buildActivity(RatingWorkActivity.class, intent).setup().get();
        ViewGroup card = activity.findViewById(R.id.content_layout);
        WorksTestServer.idleUntil(() -> card.getChildCount() > 0);

        // answer every test work with the best score
        WorksTestServer.idleUntil(() -> {
            if (activity.isFinishing()) {
                return true;
            }
            activity.findViewById(R.id.perfect).performClick();
            return activity.isFinishing();
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingTestResultActivity.class.getName(), next.getComponent().getClassName());
    }
}
