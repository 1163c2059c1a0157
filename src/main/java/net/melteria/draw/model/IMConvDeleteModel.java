/*
 * Decodes a JSON list of conversation deletions grouped by user. Each IMConvDeleteItem pairs a
 * userId with the DeleteItem entries for that user, and each DeleteItem holds a conversation id
 * and its unread count. Jackson fills the top-level data field and the nested lists. A list that
 * is absent from the JSON stays null.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IMConvDeleteModel {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IMConvDeleteItem {
        private int userId;
        /**
         * Null when the JSON has no convs property. An empty JSON array gives an empty list
         * instead.
         */
        private ArrayList<DeleteItem> convs;

        public ArrayList<DeleteItem> getConvs() {
            return convs;
        }

        public int getUserId() {
            return userId;
        }

        public void setConvs(ArrayList<DeleteItem> convs) {
            this.convs = convs;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeleteItem {
        private String convId;
        /**
         * A long, so large counts from the JSON fit without overflow. A missing property leaves
         * the value at 0.
         */
        private long unReadCount;

        public String getConvId() {
            return convId;
        }

        public long getUnReadCount() {
            return unReadCount;
        }

        public void setConvId(String convId) {
            this.convId = convId;
        }

        public void setUnReadCount(long unReadCount) {
            this.unReadCount = unReadCount;
        }
    }

    private ArrayList<IMConvDeleteItem> data;

    public ArrayList<IMConvDeleteItem> getData() {
        return data;
    }

    public void setData(ArrayList<IMConvDeleteItem> data) {
        this.data = data;
    }
}
