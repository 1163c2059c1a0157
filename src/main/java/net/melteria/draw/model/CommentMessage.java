package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;


/**
 * Comment that may hold the comment it replies to, nesting to any depth as the JSON nests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentMessage extends CommentBase {
    // user, repliedId, commentType and status are CommentBase's (one field each, so Gson can read it)

    /**
     * Filled only when the payload nests a replied comment; otherwise stays null while repliedId
     * can still be set.
     */
    private CommentMessage repliedComment;

    public CommentMessage() {
    }


    public CommentMessage getRepliedComment() {
        return repliedComment;
    }





    public void setRepliedComment(CommentMessage repliedComment) {
        this.repliedComment = repliedComment;
    }



}
