package app.cloud;

import java.util.ArrayList;

import net.melteria.draw.model.baidu.SdkCloudFileInfo;

public interface FileListCallback {
    /**
     * 开始回调
     *
     */

    void onStart();

    /**
     * 分页加载结果回调
     * @param fileItems 当前页的文件列表
     * @param page 页码
     */
    void onPageLoaded(ArrayList<SdkCloudFileInfo.FileItem> fileItems, int page);
    /**
     * 加载完成回调
     *
     */
    void onFinish();
}
