package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AutoCrashLogUploadModel {
    private int userId;
    private String ossUrl;

    public String getOssUrl() {
        return ossUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
