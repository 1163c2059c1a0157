package app.cloud;

import net.melteria.draw.model.baidu.BaiduCloudUserInfo;

public interface UserInfoCallback {
    /**
     * 用户信息回调
     *
     * @param userInfo 用户信息对象
     */
    void onUserInfo(BaiduCloudUserInfo userInfo);
}
