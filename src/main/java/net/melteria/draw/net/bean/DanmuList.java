/*
 * Response wrapper for a page of danmu that also keeps the client's paging state, meaning a page
 * number and loading and finished flags, next to the accumulated list. addDanmu merges each new
 * page into data and skips entries whose id is already present.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DanmuList extends ResultBase {
    private List<DanmuBean> data;
    private int pageNo;
    private boolean loading;
    private boolean loadFinish;

    /**
     * A null input does nothing. data is created lazily, and the list given to setData is appended
     * to in place, so that list must accept add.
     */
    public void addDanmu(List<DanmuBean> newData) {
        if (newData == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // The first batch is copied whole with no id check, so repeats within it stay: [1,2,2]
        // gives [1,2,2].
        if (data.isEmpty()) {
            data.addAll(newData);
        } else {
            // Each later item's id is checked against the growing list, which includes items added
            // earlier in this same loop, so adding [2,3,3] to [1,2] gives [1,2,3]. Each new item
            // costs one scan of data.
            for (DanmuBean danmu : newData) {
                boolean hasExist = false;
                int id = danmu.getId();
                for (DanmuBean dan : data) {
                    if (dan.getId() == id) {
                        hasExist = true;
                        break;
                    }
                }
                if (!hasExist) {
                    data.add(danmu);
                }
            }
        }
    }

    /*
     * getters&setters
     * */
    public List<DanmuBean> getData() {
        return data;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setData(List<DanmuBean> data) {
        this.data = data;
    }

    public void setLoadFinish(boolean loadFinish) {
        this.loadFinish = loadFinish;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
