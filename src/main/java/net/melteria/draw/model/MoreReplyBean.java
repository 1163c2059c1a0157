/*
 * Jackson response model for a reply thread: the inherited ResultBase fields plus a data object
 * that holds one main-floor Comment and its list of child Comments, with unknown JSON properties
 * skipped at both levels.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MoreReplyBean extends ResultBase {

    private MoreReplyBeanData data;

    public MoreReplyBeanData getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MoreReplyBeanData {
        private List<Comment> children;
        private Comment mainFloor;

        public List<Comment> getChildren() {
            return children;
        }

        public Comment getMainFloor() {
            return mainFloor;
        }
    }
}
