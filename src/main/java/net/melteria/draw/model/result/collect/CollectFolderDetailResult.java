/*
 * Wraps one page of a collect-folder detail response. The page number and hasMore flag sit at the
 * top level, while the nested Data object holds the folder's CollectFolderModel and its list of
 * CollectWork entries. Unknown keys are ignored at both levels.
 */
package net.melteria.draw.model.result.collect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;

/**
 * Paging fields live beside data rather than inside it, so JSON carries them as top-level keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectFolderDetailResult extends ResultBase {

    //Bool 是否还有更多
    private boolean hasMore;

    //Int32 当前页号
    private int pageIndex;

    //总数据
    private Data data;

    /**
     * The no-arg constructor is what Jackson uses to create the object before calling the setters.
     */
    public CollectFolderDetailResult() {
        super();
    }

    public Data getData() {
        return data;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * A static nested class, so Jackson can create it without an enclosing result instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        //收藏的作品列表数据bean
        ArrayList<CollectWork> collectedList;
        //收藏夹信息
        CollectFolderModel folder;

        /**
         * The fields here are package-private, so Jackson fills them through the setters below.
         */
        public Data() {
        }

        public ArrayList<CollectWork> getCollectedList() {
            return collectedList;
        }

        public CollectFolderModel getFolder() {
            return folder;
        }

        public void setCollectedList(ArrayList<CollectWork> collectedList) {
            this.collectedList = collectedList;
        }

        public void setFolder(CollectFolderModel folder) {
            this.folder = folder;
        }
    }
}
