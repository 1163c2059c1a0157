/*
 * Jackson model of a comment page: a list of Comment objects and an int count. It does not extend
 * ResultBase.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.Comment;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResult {
    ArrayList<Comment> comments;

    /**
     * Set independently of the list, so nothing here keeps count equal to comments.size().
     */
    int count;

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public int getCount() {
        return count;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
