/*
 * Wraps a ResultBase response whose data is a single CollectFolderModel, with unknown JSON keys
 * ignored.
 */
package net.melteria.draw.model.result.collect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectFolderCreateResult extends ResultBase {

    //收藏夹信息
    private CollectFolderModel data;

    public CollectFolderModel getData() {
        return data;
    }

    public void setData(CollectFolderModel data) {
        this.data = data;
    }
}
