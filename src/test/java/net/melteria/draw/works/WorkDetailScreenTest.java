package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.work.Work;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.collect.WorkActions;

/**
 * Opening a work as a feed item does (WorkActions.startWorkDetail -> the work detail screen), and
 * liking it with the like button of the screen's bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailScreenTest {

    @Before
    public void server() throws Exception {
        WorksTestServer.start();
    }

    @AfterClass
    public static void stop() {
        WorksTestServer.stop();
    }

    @Test
    public void openAWorkAndLikeIt() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        int workId = WorksTestServer.publish(author, "sunset");
        WorksTestServer.signInAsCurrent();

        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Work item = new Work();
        item.setId(workId);
        WorkActions.startWorkDetail(feed, item, 0, null, 0, 0, false, 0);
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(WorkDetailNewActivity.class.getName(), open.getComponent().getClassName());

        WorkDetailNewActivity detail = Robolectric.buildActivity(WorkDetailNewActivity.class, open).setup().get();
        TextView like = detail.findViewById(R.id.button_praise);
        // the like button shows the work's like count once the loaded work is bound
        WorksTestServer.idleUntil(() -> like.getText().length() > 0);
        assertEquals(false, like.isSelected());

        detail.findViewById(R.id.layout_praise).performClick();
        WorksTestServer.idleUntil(like::isSelected);

        List<Work> loaded = new ArrayList<>();
        WorkActions.loadWork(workId, "", false, new WorkActions.WorkCallback<Work>() {
            @Override
            public void onSuccess(Work data) {
                loaded.add(data);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        WorksTestServer.idleUntil(() -> !loaded.isEmpty());
        assertEquals(1, loaded.get(0).getLikeCount());
    }
}
