/*
 * Response model made of the ResultBase fields plus a data object that holds two int counts named
 * self and other. Both counts are primitive ints, so a count the JSON leaves out reads as 0 rather
 * than null.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryLeftRecomCountResult extends ResultBase {
    LeftRecommentCount data;

    public LeftRecommentCount getData() {
        return data;
    }

    public void setData(LeftRecommentCount data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LeftRecommentCount {
        int self;
        int other;

        public int getOther() {
            return other;
        }

        public int getSelf() {
            return self;
        }

        public void setOther(int other) {
            this.other = other;
        }

        public void setSelf(int self) {
            this.self = self;
        }
    }
}
