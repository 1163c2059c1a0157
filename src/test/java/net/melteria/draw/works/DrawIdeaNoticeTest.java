package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.DrawIdeaActivity;
import net.melteria.draw.activities.DrawIdeaNoticeActivity;
import net.melteria.draw.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Draw-idea notices: the first "create an idea" on the idea screen opens the notice; once the user
 * has accepted it, create goes on to the level check (which a level-1 user does not pass) and the
 * notice does not show again.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawIdeaNoticeTest extends SignedInUsers {

    @Test
    public void noticeShowsOnceThenCreateGoesOn() throws Exception {
        WorksTestServer.signInAsCurrent();
        DrawIdeaActivity ideas = Robolectric.buildActivity(DrawIdeaActivity.class).setup().get();

        // create first asks the server for the user's settings, then opens the notice
        long firstClick = System.currentTimeMillis();
        ideas.findViewById(R.id.iv_idea_add).performClick();
        // The settings request answers later, so wait until the notice was started.
        WorksTestServer.idleUntil(() -> shadowOf(ideas).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult notice = shadowOf(ideas).getNextStartedActivityForResult();
        assertEquals(DrawIdeaNoticeActivity.class.getName(), notice.intent.getComponent().getClassName());

        DrawIdeaNoticeActivity screen = Robolectric.buildActivity(DrawIdeaNoticeActivity.class, notice.intent).setup().get();
        screen.findViewById(R.id.start_draw_idea_btn).performClick();
        assertTrue(screen.isFinishing());
        // Accepting finishes the notice with RESULT_OK; the idea screen goes on only on that
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        Dialog before = ShadowDialog.getLatestDialog();
        // The result is handed back by hand; the level check dialog must open in response.
        shadowOf(ideas).receiveResult(notice.intent, Activity.RESULT_OK, null);
        Dialog levelCheck = ShadowDialog.getLatestDialog();
        assertNotSame(before, levelCheck);
        assertTrue(levelCheck instanceof CommonDialog);

        // the click handler takes one click per 400 ms
        WorksTestServer.idleUntil(() -> System.currentTimeMillis() - firstClick > 500);
        ideas.findViewById(R.id.iv_idea_add).performClick();
        // The second click must bring a new level check dialog of its own.
        WorksTestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != levelCheck);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // No further notice was started after the notice was accepted.
        assertNull("the notice shows once", shadowOf(ideas).getNextStartedActivityForResult());
    }
}
