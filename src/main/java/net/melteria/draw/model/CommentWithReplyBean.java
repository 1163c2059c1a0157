/*
 * Maps a response whose comment data sits under a single data object, on top of whatever
 * ResultBase declares. DataBean holds several totals and the list of comments. Jackson fills both
 * levels through setters and ignores unknown keys at each level.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentWithReplyBean extends ResultBase{

    /**
     * Null when the JSON has no data key; callers reading counts or comments have to check for
     * that first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        private int count;
        private int mainFloorCount;
        private int praiseCount;
        private int giftCount;
        /**
         * Null rather than empty when the JSON omits the key.
         */
        private List<Comment> comments;

        public List<Comment> getComments() {
            return comments;
        }

        public int getCount() {
            return count;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public int getMainFloorCount() {
            return mainFloorCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public void setMainFloorCount(int mainFloorCount) {
            this.mainFloorCount = mainFloorCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

    }
}
