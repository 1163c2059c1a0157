package app.logreport.contract;

/**
 * Sends one batch of log data; must eventually call exactly one callback method.
 */
public interface LogUploader {
    /**
     * 上传日志
     * @param data 日志内容 JSON串
     * @param versionName 版本名
     * @param versionCode 版本号
     * @param versionTime 版本时间
     * @param callback 回调
     */
    void upload(String data, String versionName, String versionCode, String versionTime, ReportCallback callback);
}
