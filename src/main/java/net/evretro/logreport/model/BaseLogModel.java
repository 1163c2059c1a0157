package net.evretro.logreport.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.logreport.contract.AppInfoProvider;

/**
 * 基本日志
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseLogModel {
    /**
     * 版本名称
     */
    String       versionName;
    /**
     * 版本编号
     */
    String       versionCode;
    /**
     * 版本时间
     */
    String       versionTime;
    /**
     * 日志内容
     */
    String       content;

    /**
     * @param appInfo 应用信息提供接口
     */
    private void initBaseInfo(AppInfoProvider appInfo) {
        // 添加基本信息
        if (appInfo != null) {
            versionName = appInfo.getVersionName();
            versionCode = appInfo.getVersionCode() + "";
            versionTime = appInfo.getVersionTime();
        }
    }

    public static class Factory {
        public static BaseLogModel create(String content,
                String versionName, String versionCode,
                String versionTime, long eventValue,
                AppInfoProvider appInfo) {
            BaseLogModel instance = new BaseLogModel();
            instance.initBaseInfo(appInfo);
            instance.content = content;
            if (!TextUtils.isEmpty(versionName)) {
                instance.versionName = versionName;
            }
            if (!TextUtils.isEmpty(versionCode)) {
                instance.versionCode = versionCode;
            }
            if (!TextUtils.isEmpty(versionTime)) {
                instance.versionTime = versionTime;
            }
            return instance;
        }

    }

    public void cleanVersionInfo() {
        versionName = null;
        versionCode = null;
        versionTime = null;
    }

    public String getContent() {
        return content;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    @Override public String toString() {
        return "BaseLogModel{" +
               ", versionName='" +
               versionName +
               '\'' +
               ", versionCode=" +
               versionCode +
               ", versionTime='" +
               versionTime +
               '\'' +
               ", content='" +
               content +
               '\'' +
               '}';
    }
}
