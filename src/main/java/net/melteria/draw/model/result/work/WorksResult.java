/*
 * Binds a paged list response on top of ResultBase, holding works, faction topics and header
 * banners, with unknown keys ignored. hasMore and pageIndex come straight from the JSON, and no
 * method here reads or combines them.
 */
package net.melteria.draw.model.result.work;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.model.result.Banner;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.TopicBean;

/**
 * 作品结果实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorksResult extends ResultBase {

    private int count;
    private boolean hasMore;
    private String pageIndex;
    // 大神话题
    private List<TopicBean.DataBean> faction;
    private ArrayList<Work> works;
    // 头部轮播图
    private List<Banner> banner;

    /**
     * Starts every instance with status 1 through the inherited setStatus, before Jackson binds
     * any JSON values.
     */
    public WorksResult() {
        setStatus(1);
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public int getCount() {
        return count;
    }

    public List<TopicBean.DataBean> getFaction() {
        return faction;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns the stored list itself; it stays null when the JSON has no works key.
     */
    public ArrayList<Work> getWorks() {
        return works;
    }

    /**
     * Jackson maps this getter to the property hasMore.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFaction(List<TopicBean.DataBean> faction) {
        this.faction = faction;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setWorks(ArrayList<Work> works) {
        this.works = works;
    }
}
