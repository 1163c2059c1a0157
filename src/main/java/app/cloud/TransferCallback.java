package app.cloud;

import okhttp3.Call;

public interface TransferCallback {

    /**
     * 文件上传完成回调
     *
     * @param remotePath 上传后的real_path
     */
    void onSuccess(String remotePath);
    /**
     *   url 请求生成回调
     */
    void onCallCreated(Call call);
    /**
     *   文件大小回调,回传文件的大小
     *   单位byte
     */
    void onTotalSize(long totalSize);

    /**
     * 上传失败回调
     *
     * @param errorMsg 错误信息
     */
    void onError(String errorMsg);

    /**
     * 上传进度回调
     *
     * @param percent 上传百分比
     */
    void onProgress(float percent);
}
