/*
 * Narrows the envelope to the list of a user's comments taken from the data key.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;
import net.melteria.draw.model.Comment;

/**
 * Answer of listing a user's comments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentListByUserIdResult extends ResultBase {

    private List<Comment> data;

    /**
     * Covariant override returning List<Comment>, so no cast is needed.
     */
    @Override
    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }
}
