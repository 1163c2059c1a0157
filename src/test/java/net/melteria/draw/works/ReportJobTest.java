/*
 * Sends a report for a work the way the report screen does, through ApiRequests: a permission
 * check, then the report. Each answer arrives through a recorder callback into the shared answers
 * list. Every request waits for its answer before the next is sent, so answers.get(i) is the
 * answer to the i-th request. A second check and report by the same user must both fail with
 * "already reported".
 */
package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ResultBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.state.ApiRequests;
import app.state.ResultCallback;

/**
 * Reporting a work, as the report screen sends it: the permission check passes, the report is
 * taken, and the same user cannot report the same work twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest extends SignedInUsers {

    /** "ok" or the failure text, in the order the answers came. */
    private final List<String> answers = new ArrayList<>();

    private ResultCallback<ResultBase, String> recorder() {
        return new ResultCallback<ResultBase, String>() {
            @Override
            public void onSuccess(ResultBase result) {
                answers.add("ok");
            }

            @Override
            public void onFailure(String error) {
                // String.valueOf turns a null error into the text "null", so the contains checks
                // below fail with a message instead of throwing.
                answers.add(String.valueOf(error));
            }
        };
    }

    @Test
    public void reportAWorkOnce() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        int workId = WorksTestServer.publish(author, "reported");
        LoginUser reporter = WorksTestServer.signInAsCurrent();
        String target = String.valueOf(workId);

        ApiRequests.checkReportPermission(reporter.getId(), 1, target, workId, 0, recorder());
        WorksTestServer.idleUntil(() -> answers.size() == 1);
        ApiRequests.reportContent(reporter.getId(), 1, target, 3, 0, "copied from another artist", workId, recorder());
        WorksTestServer.idleUntil(() -> answers.size() == 2);
        assertEquals("ok", answers.get(0));
        assertEquals("ok", answers.get(1));

        ApiRequests.checkReportPermission(reporter.getId(), 1, target, workId, 0, recorder());
        WorksTestServer.idleUntil(() -> answers.size() == 3);
        ApiRequests.reportContent(reporter.getId(), 1, target, 3, 0, "again", workId, recorder());
        WorksTestServer.idleUntil(() -> answers.size() == 4);
        // The answer itself is the assertion message, so a failure shows what the server said.
        assertTrue(answers.get(2), answers.get(2).contains("already reported"));
        assertTrue(answers.get(3), answers.get(3).contains("already reported"));
    }
}
