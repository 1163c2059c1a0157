/*
 * Narrows the envelope to a list of per-faction entries, each parsed by Jackson into the nested
 * model.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Answer of the faction status query: for each asked faction, its status (1 usable) and level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacionStatusResult extends ResultBase {

    private List<FactionStatusModel> data;

    @Override
    public List<FactionStatusModel> getData() {
        return data;
    }

    public void setData(List<FactionStatusModel> data) {
        this.data = data;
    }

    /**
     * Static so Jackson can create it on its own; its own annotation skips unknown keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FactionStatusModel {
        private int id;
        /**
         * A missing key leaves 0, which is not the usable value 1, so an incomplete entry reads as
         * unusable.
         */
        private int status;
        private int level;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
