/*
 * Builds a paged cloud search by keyword, category and source. Replies are parsed as
 * CloudSearchResult. pageNo is public, so it can be changed on the same object between sends.
 */
package net.melteria.draw.net.param.cloud;

import net.melteria.draw.model.result.cloud.CloudSearchResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * Search file
 */
public class CloudSearchParam implements IParam {
    public int pageNo;
    private int cate;
    private String keyword;
    private int source;
    /**
     * The 20 is assigned first and is then replaced by the constructor argument, so the stored
     * size is whatever the caller passes, for example 50 in (1, 0, "a", 1, 50).
     */
    private int pageSize = 20;
    private int userId = AppState.currentUser.getId();

    public CloudSearchParam(int cate, int source, String keyword, int pageNo, int pageSize){
        this.cate = cate;
        this.source = source;
        this.keyword = keyword;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
    @Override
    public Class<? extends CloudSearchResult> clazz() {
        return CloudSearchResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIcDhwKWxIVEQICBg==");
    }

    @Override
    public int code() {
        return 113003;
    }

}
