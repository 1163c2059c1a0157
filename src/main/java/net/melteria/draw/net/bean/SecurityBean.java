/*
 * Parses the account security answer. getData narrows the ResultBase accessor to the nested bean,
 * and unknown keys are skipped at both levels.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of the account security query: the bound phone and WeChat, and the face check state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecurityBean extends ResultBase {

    /**
     * Null when the answer has no data key.
     */
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        private String phone;
        private String wx;
        /**
         * A numeric status code left to callers to interpret; a missing key means 0.
         */
        private int faceStatus;
        /**
         * Jackson matches this to the JSON key faceOpen through the isFaceOpen and setFaceOpen
         * pair; a missing key means false.
         */
        private boolean faceOpen;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public int getFaceStatus() {
            return faceStatus;
        }

        public void setFaceStatus(int faceStatus) {
            this.faceStatus = faceStatus;
        }

        public boolean isFaceOpen() {
            return faceOpen;
        }

        public void setFaceOpen(boolean faceOpen) {
            this.faceOpen = faceOpen;
        }
    }
}
