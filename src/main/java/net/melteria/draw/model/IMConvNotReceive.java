/*
 * Decodes a JSON data list in which each entry pairs an int id with the conversation id strings
 * listed for it. The class does nothing beyond storing these values.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IMConvNotReceive {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IMConvNotReceiveItem {
        private int id;
        /**
         * Null when the JSON omits convIds. Duplicate ids are kept, because this is a plain
         * ArrayList.
         */
        private ArrayList<String> convIds;

        public ArrayList<String> getConvIds() {
            return convIds;
        }

        public int getId() {
            return id;
        }

        public void setConvIds(ArrayList<String> convIds) {
            this.convIds = convIds;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    private ArrayList<IMConvNotReceiveItem> data;

    public ArrayList<IMConvNotReceiveItem> getData() {
        return data;
    }

    public void setData(ArrayList<IMConvNotReceiveItem> data) {
        this.data = data;
    }
}
