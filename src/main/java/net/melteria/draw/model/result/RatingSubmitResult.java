/*
 * Reads the result of a rating submission as a list of key and value score pairs.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingSubmitResult extends ResultBase {
    /**
     * The list is package-private and stays null when the response has no data key.
     */
    ArrayList<RatingScoreItem> data;

    public ArrayList<RatingScoreItem> getData() {
        return data;
    }

    public void setData(ArrayList<RatingScoreItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RatingScoreItem{
        /**
         * Each value is a float, so a JSON number such as 4.5 becomes 4.5f, and digits beyond
         * float precision are lost.
         */
        String key;
        float value;


        public String getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }
}
