/*
 * Narrows the envelope to the saved comment; getComment is a second name for the same value.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.Comment;

/**
 * Answer of adding a comment: the comment as saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddCommentResult extends ResultBase {

    private Comment data;

    @Override
    public Comment getData() {
        return data;
    }

    public void setData(Comment data) {
        this.data = data;
    }

    /**
     * Ignored by Jackson, so writing this object out does not add a duplicate comment key.
     */
    @JsonIgnore
    public Comment getComment() {
        return data;
    }
}
