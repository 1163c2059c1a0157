/*
 * Reads share details: an isCollect int, a lastShareCount int, a recommended-to-fans boolean, and
 * a recommend time string. All of these sit under data on top of ResultBase. Unknown keys are
 * skipped at both levels.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareDetailResult extends ResultBase {

    private ShareDetailData data;

    public ShareDetailData getData() {
        return data;
    }

    public void setData(ShareDetailData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareDetailData{
        /**
         * isCollect is an int, not a boolean. Its getter getIsCollect keeps the property name
         * isCollect, which matches the JSON key.
         */
        int isCollect;
        int lastShareCount;
        /**
         * The annotation binds the JSON key isRecommended2Fans to this field and to its
         * isHasRecommended2Fans and setHasRecommended2Fans accessors, which would otherwise map to
         * hasRecommended2Fans.
         */
        @JsonProperty("isRecommended2Fans")
        boolean hasRecommended2Fans;
        String recommendTime;

        public int getIsCollect() {
            return isCollect;
        }

        public int getLastShareCount() {
            return lastShareCount;
        }

        public String getRecommendTime() {
            return recommendTime;
        }

        public boolean isHasRecommended2Fans() {
            return hasRecommended2Fans;
        }

        public void setHasRecommended2Fans(boolean hasRecommended2Fans) {
            this.hasRecommended2Fans = hasRecommended2Fans;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public void setLastShareCount(int lastShareCount) {
            this.lastShareCount = lastShareCount;
        }

        public void setRecommendTime(String recommendTime) {
            this.recommendTime = recommendTime;
        }
    }

}
