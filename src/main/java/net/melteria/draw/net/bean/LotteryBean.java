/*
 * Parses the lottery answer into a list of winners, each a BaseUser with the text and picture of
 * the winning comment.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;
import net.melteria.draw.model.CommentImageInfo;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

/**
 * Answer of the lottery draw: the commenters who won.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LotteryBean extends ResultBase {

    /**
     * Null when the answer has no data key; an empty array gives an empty list.
     */
    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A winner: the user with the comment that won.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean extends BaseUser {
        /**
         * The winning comment's text as the server sends it.
         */
        private String content;
        /**
         * Null when the winner's JSON has no imageInfo key.
         */
        private CommentImageInfo imageInfo;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public CommentImageInfo getImageInfo() {
            return imageInfo;
        }

        public void setImageInfo(CommentImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }
    }
}
