package net.melteria.draw.model.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudFolderModel {

    private int orderId;
    private int id;
    private String name;
    private int fileCount;
    private long fileSize;
    private int status;
    private int cate;
    private int userId;
    private int orderSeq;
    private String createTime;
    private boolean hasMore = true;
    private int pageNo = 0;
    private int isLoading = 0;
    private ArrayList<CloudFileModel> files;
    private boolean expand;

    public int getCate() {
        return cate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFileCount() {
        return Math.max(fileCount, 0);
    }

    public long getFileSize() {
        return fileSize;
    }

    public ArrayList<CloudFileModel> getFiles() {
        return files;
    }

    public int getId() {
        return id;
    }

    public int getIsLoading() {
        return isLoading;
    }

    // The "load more" placeholder entry is the file whose id is -1
    public CloudFileModel getLoadMoreFileModel() {
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                if (-1 == files.get(i).getId()) {
                    return files.get(i);
                }
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getOrderSeq() {
        return orderSeq;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isExpand() {
        if (id == 0) {
            return true;
        }
        return expand;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFiles(ArrayList<CloudFileModel> files) {
        this.files = files;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLoading(int isLoading) {
        this.isLoading = isLoading;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderSeq(int orderSeq) {
        this.orderSeq = orderSeq;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
