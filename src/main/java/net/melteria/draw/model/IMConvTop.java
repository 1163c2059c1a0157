/*
 * Decodes the pinned-conversation data. It reads the JSON property topItems rather than data. Each
 * IMConvTopItem groups, under an int id, a list of conversation ids, and each of those ids carries
 * a long topTime. No sorting or checking happens here.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IMConvTop {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IMConvTopItemVal {
        /**
         * The id of the pinned conversation. The matching topTime travels in the same object, so
         * the two values always stay together.
         */
        private String convId;
        /**
         * Stored as a long exactly as it is read from the JSON. A missing property gives 0.
         */
        private long topTime;

        public String getConvId() {
            return convId;
        }

        public long getTopTime() {
            return topTime;
        }

        public void setConvId(String convId) {
            this.convId = convId;
        }

        public void setTopTime(long topTime) {
            this.topTime = topTime;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IMConvTopItem {
        private int id;
        /**
         * Null when the JSON omits topList. The order is the JSON order, because nothing here
         * sorts by topTime.
         */
        private ArrayList<IMConvTopItemVal> topList;

        public int getId() {
            return id;
        }

        public ArrayList<IMConvTopItemVal> getTopList() {
            return topList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTopList(ArrayList<IMConvTopItemVal> topList) {
            this.topList = topList;
        }
    }

    private ArrayList<IMConvTopItem> topItems;

    public ArrayList<IMConvTopItem> getTopItems() {
        return topItems;
    }

    public void setTopItems(ArrayList<IMConvTopItem> topItems) {
        this.topItems = topItems;
    }
}
