/*
 * Delivers loaded cloud lists: draw infos or strings with a result code, or one page of cloud
 * files with the next page number and total count.
 */
package app.callback;

import java.util.ArrayList;

import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.paint.model.DrawInfo;

public interface CloudListListener {
    void onDrawInfoList(int code, ArrayList<DrawInfo> drawInfoList);

    void onStringList(int code, ArrayList<String> stringList);

    void onCloudFileList(int nextPage, int totalCount, ArrayList<CloudFileModel> data);
}
