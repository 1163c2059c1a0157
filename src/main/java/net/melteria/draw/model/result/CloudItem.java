/*
 * Jackson model of one cloud draft record: numeric ids, a name, file and cover URLs, cover size, a
 * sync counter, a uuid, a version number and two time stamps. CloudDraftResult and
 * CloudSyncLogsResult both use it, so a field change here affects both responses.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudItem {

    /**
     * id and draftId are separate properties, and the code here does not link them.
     */
    private int id;
    private int draftId;
    private int userId;
    private String name;
    private String fileUrl;
    private String coverUrl;
    /**
     * Cover height and width are plain ints that default to 0 when the JSON omits them, so code
     * that divides by either one must check for 0 first.
     */
    private int coverHeight;
    private int coverWidth;
    /**
     * Int counter that defaults to 0 when absent.
     */
    private int syncCount;
    private String uuid;
    /**
     * An int here, while AliasMapResult keeps its version as a String.
     */
    private int version;
    /**
     * Both time stamps stay as unparsed strings; no date parsing is done here.
     */
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
