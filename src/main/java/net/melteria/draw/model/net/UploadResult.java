package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

/**
 * 检查网络诊断请求结果返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadResult extends ResultBase {
    private UploadResultItem data;

    public UploadResultItem getData() {
        return data;
    }

    public void setData(UploadResultItem data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadResultItem {

        private String requestId;
        private String ip;
        private String uploadTime;

        public String getIp() {
            return ip;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }
    }
}
