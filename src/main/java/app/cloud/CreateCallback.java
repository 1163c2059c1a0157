package app.cloud;

import net.melteria.draw.model.baidu.CreateResponse;

// 创建文件回调
public interface CreateCallback {
    void onStart();
    void onProgress(long current, long total);
    /**
     * 文件创建成功回调
     *
     * @param createResponse 创建接口返回的响应数据
     */
    void onCreated(CreateResponse createResponse);

    /**
     * 文件创建失败回调
     *
     * @param errorMsg 错误信息
     */
    void onError(String errorMsg);
}
