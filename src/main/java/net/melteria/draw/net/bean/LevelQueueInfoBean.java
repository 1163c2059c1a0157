/*
 * Response wrapper whose data holds two queue positions, myIndex and runIndex. Both are stored
 * exactly as received, with no arithmetic between them.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LevelQueueInfoBean extends ResultBase {
    private QueueBean data;

    public QueueBean getData() {
        return data;
    }

    public void setData(QueueBean data) {
        this.data = data;
    }

    /**
     * QueueBean is an inner class rather than a static one, so each instance is tied to an
     * enclosing LevelQueueInfoBean.
     */
    public class QueueBean {
        private int myIndex;
        private int runIndex;

        public int getMyIndex() {
            return myIndex;
        }

        public int getRunIndex() {
            return runIndex;
        }

        public void setMyIndex(int myIndex) {
            this.myIndex = myIndex;
        }

        public void setRunIndex(int runIndex) {
            this.runIndex = runIndex;
        }
    }
}
