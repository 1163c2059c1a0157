/*
 * Holds counters from a watch-ad-for-gift request: currentCount, maxCount, currentFreeGiftCount
 * and canIncrHotMaxCount, all ints inside DataItem.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WatchAdForGiftResult extends ResultBase {

    private DataItem data;

    public DataItem getData() {
        return data;
    }

    public void setData(DataItem data) {
        this.data = data;
    }

    /**
     * Repeats the ignore annotation because it covers only the class it marks, so unknown keys
     * inside data are skipped as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class DataItem {

        private int canIncrHotMaxCount;
        /**
         * Primitive ints, so a counter missing from the response reads as 0 rather than null.
         */
        private int currentCount;
        private int currentFreeGiftCount;
        private int maxCount;

        public int getCanIncrHotMaxCount() {
            return canIncrHotMaxCount;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public int getCurrentFreeGiftCount() {
            return currentFreeGiftCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setCanIncrHotMaxCount(int canIncrHotMaxCount) {
            this.canIncrHotMaxCount = canIncrHotMaxCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public void setCurrentFreeGiftCount(int currentFreeGiftCount) {
            this.currentFreeGiftCount = currentFreeGiftCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }
    }
}
