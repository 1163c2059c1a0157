/*
 * Ties a Comment to an index and a count; the constructor order is index, comment, count.
 */
package app.event;

import net.melteria.draw.model.Comment;

public class CommentCount {
    public Comment comment;
    public int count;
    public int index;

    public CommentCount(int index, Comment comment, int count) {
        this.comment = comment;
        this.count = count;
        this.index = index;
    }
}
