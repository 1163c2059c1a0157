/*
 * Response model that extends ResultBase and whose data holds two booleans. DataItem exposes each
 * boolean through two accessor pairs that read and write the same field, so Jackson's naming gives
 * each value two property names, for example getNow and isGetNow.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AutoGetGiftResult extends ResultBase {
    private DataItem data;

    public DataItem getData() {
        return data;
    }

    public void setData(DataItem data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataItem {
        /**
         * Private field that Jackson reaches through the accessors. A JSON key getNow or isGetNow
         * sets this same value, and if both appear, the later one wins.
         */
        private boolean isGetNow;
        private boolean isOverLimit;

        public boolean isGetNow() {
            return isGetNow;
        }

        /**
         * Returns the same value as isGetNow(). Renaming or removing either pair drops one of the
         * two property names.
         */
        public boolean isIsGetNow() {
            return isGetNow;
        }

        public boolean isIsOverLimit() {
            return isOverLimit;
        }

        public boolean isOverLimit() {
            return isOverLimit;
        }

        public void setGetNow(boolean getNow) {
            isGetNow = getNow;
        }

        public void setIsGetNow(boolean isGetNow) {
            this.isGetNow = isGetNow;
        }

        public void setIsOverLimit(boolean isOverLimit) {
            this.isOverLimit = isOverLimit;
        }

        public void setOverLimit(boolean overLimit) {
            isOverLimit = overLimit;
        }
    }
}
