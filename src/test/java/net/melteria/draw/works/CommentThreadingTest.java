/*
 * Each test starts from an adapter holding two top-level comments: id 1 with topSeq 1 and id 2
 * with topSeq 0. It then checks how addReply, addComment and removeReply reshape that list and its
 * reply counts.
 */
package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.model.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The comment thread rules of the work detail's comment list: a reply hangs under its main floor
 * and counts there, a new comment goes below the pinned ones, a deleted reply leaves its floor
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentThreadingTest {

    private CommentWithReplyItemAdapter adapter;

    /**
     * Builds a bare comment; in these tests the entry with topSeq 1 is the one new comments must
     * stay below.
     */
    private static Comment comment(long id, int topSeq) {
        Comment c = new Comment();
        c.setId(id);
        c.setTopSeq(topSeq);
        return c;
    }

    @Before
    public void setUp() {
        adapter = new CommentWithReplyItemAdapter(RuntimeEnvironment.getApplication(), 0);
        List<Comment> comments = new ArrayList<>();
        comments.add(comment(1, 1));
        comments.add(comment(2, 0));
        adapter.setComments(comments);
    }

    @Test
    public void replyHangsUnderItsMainFloor() {
        // The reply names floor 2, so it lands in the children of the second entry and raises that
        // floor's replied count from 0 to 1, while the first entry's children stay null.
        Comment reply = comment(10, 0);
        reply.setMainFloorId(2);
        adapter.addReply(reply);

        Comment floor = adapter.getComments().get(1);
        assertEquals(1, floor.getChildren().size());
        assertSame(reply, floor.getChildren().get(0));
        assertEquals(1, floor.getRepliedCount());
        assertNull(adapter.getComments().get(0).getChildren());
    }

    @Test
    public void newCommentGoesBelowPinnedOnes() {
        Comment fresh = comment(3, 0);
        // With a second argument of 2, the fresh comment goes right after comment 1, at index 1.
        // With 1, the next comment is appended at the end.
        adapter.addComment(fresh, 2);
        assertEquals(1, adapter.getComments().get(0).getId());
        assertSame(fresh, adapter.getComments().get(1));
        // in plain time order it goes last
        Comment last = comment(4, 0);
        adapter.addComment(last, 1);
        assertSame(last, adapter.getComments().get(adapter.getComments().size() - 1));
    }

    @Test
    public void deletedReplyLeavesItsFloorOnce() {
        Comment reply = comment(10, 0);
        reply.setMainFloorId(2);
        adapter.addReply(reply);
        // Removing the reply from floor 2 empties its children and brings the replied count back
        // to 0, not below.
        adapter.removeReply(2, reply);

        Comment floor = adapter.getComments().get(1);
        assertEquals(0, floor.getChildren().size());
        assertEquals(0, floor.getRepliedCount());
    }
}
