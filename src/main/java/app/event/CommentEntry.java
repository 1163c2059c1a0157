/*
 * Holds a Comment with its position, a text string and a selected flag, all set from the
 * constructor arguments.
 */
package app.event;

import net.melteria.draw.model.Comment;

public class CommentEntry {
    public int position;
    public Comment comment;
    public String text;
    public boolean selected=false;

    public CommentEntry(int position, Comment comment, String text,boolean selected) {
        this.position = position;
        this.comment = comment;
        this.text = text;
        this.selected=selected;
    }
}
