/*
 * Wraps a ResultBase response whose data is a nested HasSameModel. That object pairs a
 * CloudFileModel with a long free-space figure, and unknown JSON keys are ignored at both levels.
 */
package net.melteria.draw.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudHasSameResult extends ResultBase {

    /**
     * Null unless the response or setData supplies the nested object.
     */
    private HasSameModel data;

    public CloudHasSameResult() {
    }

    public HasSameModel getData() {
        return data;
    }

    public void setData(HasSameModel data) {
        this.data = data;
    }

    /**
     * An inner class, not a static one, so each instance belongs to an enclosing
     * CloudHasSameResult.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class  HasSameModel{

        /**
         * A CloudFileModel reported alongside the free-space value, which stays null if absent.
         */
        private CloudFileModel file;

        //剩余可用空间
        private long freeSize;

        public HasSameModel() {
        }

        public CloudFileModel getFile() {
            return file;
        }

        public long getFreeSize() {
            return freeSize;
        }

        public void setFile(CloudFileModel file) {
            this.file = file;
        }

        public void setFreeSize(long freeSize) {
            this.freeSize = freeSize;
        }
    }
}
