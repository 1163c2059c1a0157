/*
 * Tests sign users in on the WorksTestServer, then drive the comment widgets or the work detail
 * screen as a user would, waiting on the server's answers through idleUntil or runUntil before
 * asserting. contentRule checks the static content rule directly, and commentOnAWork uses a
 * standalone CommentChatInput. The other two tests open the full detail screen through
 * openWorkPage, which builds it from the intent the app itself fires.
 */
package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.comment.CommentChatInput;
import net.melteria.draw.fragments.WorkDetailFragment;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.work.Work;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.CommentApi;
import app.callback.AddCommentCallback;
import app.collect.WorkActions;

/**
 * Commenting on a work through the comment bar of the detail screen, and the rule for what may be
 * sent (not blank, not too long, not too many lines); once a comment is sent the detail screen
 * closes the bar (once) and counts the comment; the work page heads its comment list with their count.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPostTest extends SignedInUsers {

    @Test
    public void contentRule() {
        // A non-null answer is a refusal message. Whitespace-only text is refused, and six
        // characters break a limit of 5. At a limit of 1, "a\nb" with one line break passes, while
        // "a\nb\nc" with two is refused.
        assertNotNull(CommentChatInput.checkContent("  \n ", 500, 15));
        assertNotNull(CommentChatInput.checkContent("abcdef", 5, 15));
        assertNotNull(CommentChatInput.checkContent("a\nb\nc", 500, 1));
        assertNull(CommentChatInput.checkContent("a\nb", 500, 1));
    }

    @Test
    public void commentOnAWork() throws Exception {
        // The author publishes a work, then signInAsCurrent makes another signed-in user the
        // current one, who writes the comment.
        LoginUser author = WorksTestServer.signIn();
        int workId = WorksTestServer.publish(author, "cat");
        WorksTestServer.signInAsCurrent();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentChatInput input = new CommentChatInput(activity);
        AtomicReference<Comment> added = new AtomicReference<>();
        AtomicReference<String> refused = new AtomicReference<>();
        // The work id, its owner's id and a reply id of 0 are set in one chain. The callback
        // stores what comes back: onCommentPosted carries the refusal message and onCommentAdded
        // the saved comment.
        input.setWorkId(workId).setWorkUsreId(author.getId()).setReplayId(0).setAddCommentListener(new AddCommentCallback() {
            @Override
            public void onCommentPosted(String message) {
                refused.set(message);
            }

            @Override
            public void onCommentAdded(int targetId, AddCommentResult result, String text) {
                assertEquals(workId, targetId);
                added.set(result.getComment());
            }

            @Override
            public void onCommentStart() {
            }

            @Override
            public void onCommentEnd() {
            }

            @Override
            public void onDismiss() {
            }
        });

        // The blank text is refused inside send itself, so refused is already set when send
        // returns, with no idling.
        input.getEditText().setText("   ");
        input.send();
        assertNotNull("a blank comment is refused", refused.get());
        assertNull(added.get());

        input.getEditText().setText("nice cat");
        input.send();
        // The valid comment goes to the server asynchronously, so the test waits for the callback,
        // then checks the saved content and that the box was cleared after success.
        WorksTestServer.idleUntil(() -> added.get() != null);
        assertEquals("nice cat", added.get().getContent());
        assertEquals("", input.getEditText().getText().toString());
    }

    @Test
    public void sendFromTheDetailScreenClosesTheBoxOnce() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        int workId = WorksTestServer.publish(author, "dog", "", null);
        WorksTestServer.signInAsCurrent();

        // The title check makes sure the fragment holds the loaded work before the comment bar is
        // used.
        WorkDetailNewActivity screen = openWorkPage(workId);
        WorkDetailFragment detail = (WorkDetailFragment) screen.getSupportFragmentManager().getFragments().get(0);
        WorksTestServer.idleUntil(() -> detail.getWork() != null && "dog".equals(detail.getWork().getRealTitle()));

        // Clicking the comment entry brings up the screen-level input panel, whose visibility is
        // awaited because it shows after the click is handled.
        detail.getView().findViewById(R.id.comment_view).performClick();
        CommentChatInput input = screen.findViewById(R.id.input_panel);
        WorksTestServer.idleUntil(() -> input.getVisibility() == View.VISIBLE);
        input.getEditText().setText("good dog");
        input.findViewById(R.id.tv_send).performClick();

        // A comment count of 1 shows that the detail screen took in the new comment. By then the
        // panel and its background cover must both be hidden.
        WorksTestServer.runUntil(() -> detail.getWork().getCommentCount() == 1);
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.chatInput_bgcover).getVisibility());
    }

    /** The work page's comment list heads with how many comments the work has. */
    @Test
    public void workPageCountsItsComments() throws Exception {
        LoginUser author = WorksTestServer.signIn();
        int workId = WorksTestServer.publish(author, "owl", "", null);
        LoginUser reader = WorksTestServer.signInAsCurrent();
        // pictures without words: a comment's words go through AtTextView, whose @-mention patterns are hidden
        for (String picture : new String[]{"a", "b"}) {
            // Both comments are added directly through the API before the page opens, so the
            // page's first load already holds two.
            WorksTestServer.body(WorksTestServer.api(CommentApi.class).addComment(reader.getId(), 0, "", 1, workId,
                    "{\"imageUrl\":\"http://127.0.0.1/img/" + picture + ".png\",\"width\":40,\"height\":30}", 0, 0, 0));
        }

        WorkDetailNewActivity screen = openWorkPage(workId);
        WorkDetailFragment detail = (WorkDetailFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView comments = detail.getView().findViewById(R.id.recyclerView);
        // The wait covers the work's load, any pending adapter updates and the heading row at
        // position 0 being laid out, since that row is read right after.
        WorksTestServer.idleUntil(() -> detail.getWork() != null && "owl".equals(detail.getWork().getRealTitle())
                && !comments.hasPendingAdapterUpdates() && comments.findViewHolderForAdapterPosition(0) != null);
        String heading = ((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView_comments)).getText().toString();
        // The heading only has to contain the count 2, and its text is passed as the failure
        // message.
        assertTrue(heading, heading.contains("2"));
    }

    /** The work page as the app opens it (WorkActions.startWorkDetail). */
    private static WorkDetailNewActivity openWorkPage(int workId) {
        // A plain host activity issues the start, and startWorkDetail records its intent on the
        // shadow. The detail activity is then built from that exact intent, so its extras match
        // what the app sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the id is set on the Work; the tests wait for the screen to load the title itself.
        Work work = new Work();
        work.setId(workId);
        WorkActions.startWorkDetail(host, work, 0, null, 0, 0, false, 0);
        return Robolectric.buildActivity(WorkDetailNewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
