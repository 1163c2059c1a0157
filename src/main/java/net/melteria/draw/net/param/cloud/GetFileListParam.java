/*
 * Paged file listing for one folder. The constructor fixes category, folder id and page bounds.
 * folder and autoLoadMore are set afterwards through their accessors and travel with the request
 * object. Unlike the other fields, those two carry the ExcludeField annotation. Replies are parsed
 * as CloudGetFileListResult under code 113009.
 */
package net.melteria.draw.net.param.cloud;

import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.model.result.cloud.CloudGetFileListResult;
import net.melteria.draw.net.ExcludeField;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * List files by pageNo and pageSize
 */
public class GetFileListParam implements IParam {
    /**
     * Public, so the same instance can be moved from page 1 to page 2 before it is sent again.
     */
    public int pageNo;
    public int pageSize;
    public int folderId;
    private int cate;
    private int userId = AppState.currentUser.getId();

    /**
     * Not touched by the constructor and stays null until setFolder is called.
     */
    @ExcludeField
    private CloudFolderModel folder;
    /**
     * Starts as false and changes only through setAutoLoadMore.
     */
    @ExcludeField
    private boolean autoLoadMore;

    public GetFileListParam(int cate, int folderId, int pageNo, int pageSize){
        this.cate = cate;
        this.folderId = folderId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
    @Override
    public Class<? extends CloudGetFileListResult> clazz() {
        return CloudGetFileListResult.class;
    }

    /**
     * Returns null if setFolder was never called.
     */
    public CloudFolderModel getFolder() {
        return folder;
    }

    public boolean isAutoLoadMore() {
        return autoLoadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setFolder(CloudFolderModel folder) {
        this.folder = folder;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIcDhwKWwYVBDYIAgES");
    }

    @Override
    public int code() {
        return 113009;
    }



}
