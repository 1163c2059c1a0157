package app.cloud;

public interface ResultCallback {

    /**
     * 操作成功回调
     */
    void onSuccess();

    /**
     * 操作失败回调
     *
     * @param errorMsg 错误信息
     */
    void onError(String errorMsg);
}
