/*
 * Response wrapper listing the devices an account has logged in on. It holds the ResultBase
 * status, a dataType string and one DataBean per device. Jackson fills everything through setters
 * and skips unknown keys.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

/**
 * 账户登录设备信息
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DevicesBean extends ResultBase {

    private String dataType;
    private List<DataBean> data;

    public String getDataType() {
        return dataType;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One device entry: app version, creation time as an unparsed string, a device description, a
     * device id string, a numeric id and an IP address. All values are kept exactly as received in
     * the JSON, with no parsing or validation.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        private String appVer;
        private String createTime;
        private String device;
        private String deviceId;
        private int id;
        private String ip;

        public String getAppVer() {
            return appVer;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDevice() {
            return device;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getId() {
            return id;
        }

        public String getIp() {
            return ip;
        }

        public void setAppVer(String appVer) {
            this.appVer = appVer;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
