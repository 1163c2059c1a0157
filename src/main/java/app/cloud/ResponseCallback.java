package app.cloud;

import auth.ApiError;

public interface ResponseCallback {
    /**
     * 操作成功回调
     *
     * @param apiError 结果数据
     */
    void onResponse(ApiError apiError);

    /**
     * 操作失败回调
     *
     * @param errorMsg 错误信息
     */
    void onError(String errorMsg);
}
