/*
 * Opens a work and taps like twice, using the calls the work detail screen makes, and reads the
 * like state back from the server after each tap. open and tapLike turn WorkActions' callbacks
 * into blocking calls. Each collects its answer in a local list, waits until the list is
 * non-empty, then fails the test on a failure answer.
 */
package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.work.Work;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.collect.WorkActions;

/**
 * Opening a work and liking it, with the calls the work detail screen makes (WorkActions.loadWork
 * when it opens, WorkActions.likeWork from its like button): a like counts once, a second tap takes
 * it back.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLikeJobTest extends SignedInUsers {

    private Work open(int workId) throws InterruptedException {
        List<Work> loaded = new ArrayList<>();
        WorkActions.loadWork(workId, "", false, new WorkActions.WorkCallback<Work>() {
            @Override
            public void onSuccess(Work data) {
                loaded.add(data);
            }

            @Override
            public void onFailure(String msg) {
                // A null entry still ends the wait, so a failed load is reported by the
                // assertNotNull below instead of running out the wait.
                loaded.add(null);
            }
        });
        WorksTestServer.idleUntil(() -> !loaded.isEmpty());
        assertNotNull("the work did not open", loaded.get(0));
        return loaded.get(0);
    }

    private void tapLike(Work work) throws InterruptedException {
        List<String> answers = new ArrayList<>();
        WorkActions.likeWork(work, 0, 0, 0, new WorkActions.ActionCallback() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onFailure(String msg) {
                answers.add(String.valueOf(msg));
            }
        });
        WorksTestServer.idleUntil(() -> !answers.isEmpty());
        assertEquals("ok", answers.get(0));
    }

    @Test
    public void likeOnceThenTakeItBack() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        int workId = WorksTestServer.publish(author, "liked");
        WorksTestServer.signInAsCurrent();

        Work work = open(workId);
        assertEquals("liked", work.getRealTitle());
        assertEquals(0, work.getIsLike());

        tapLike(work);
        // The work is opened again rather than the local Work being read, so isLike and likeCount
        // are the server's values after the tap: 0 to 1 here, then back to 0 after the second tap.
        work = open(workId);
        assertEquals(1, work.getIsLike());
        assertEquals(1, work.getLikeCount());

        tapLike(work);
        work = open(workId);
        assertEquals(0, work.getIsLike());
        assertEquals(0, work.getLikeCount());
    }
}
