package app.cloud;

import net.melteria.draw.model.baidu.QuotaInfo;

public interface QuotaCallback {
    /**
     * 配额信息回调
     *
     * @param quotaInfo 网盘配额信息对象
     */
    void onQuota(QuotaInfo quotaInfo);
    void onMessage(String msg);
    void onError(String errorMsg);
}
