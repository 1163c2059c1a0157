/*
 * Holds the outcome of a rating test: an int scoreResult and a list of Work entries under
 * errorScore.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.work.Work;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingTestWorkResult extends ResultBase {
    private RatingTestWorkErrorBean data;

    public RatingTestWorkErrorBean getData() {
        return data;
    }

    public void setData(RatingTestWorkErrorBean data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so every instance is bound to an enclosing
     * RatingTestWorkResult and must be created from one, for example result.new
     * RatingTestWorkErrorBean().
     */
    public class RatingTestWorkErrorBean{

        /**
         * errorScore stays null when the key is absent, so callers check it before iterating.
         */
        private List<Work> errorScore;
        private int scoreResult;

        public List<Work> getErrorScore() {
            return errorScore;
        }

        public int getScoreResult() {
            return scoreResult;
        }

        public void setErrorScore(List<Work> errorScore) {
            this.errorScore = errorScore;
        }

        public void setScoreResult(int scoreResult) {
            this.scoreResult = scoreResult;
        }
    }
}
