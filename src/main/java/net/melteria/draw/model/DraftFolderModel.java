/*
 * Describes one draft folder: ids for the folder, its parent, recycling and storage, plus an owner
 * id, a name, three long timestamps and a show flag. Jackson binds it through getters and setters
 * and ignores unknown keys.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftFolderModel {
    /**
     * The field starts with a capital letter, but Jackson finds the property through getId and
     * setId, so the JSON name is id.
     */
    private String Id;
    private int userId;
    private String name;
    private String parentId;
    private String recycleId;
    /**
     * Like modifyTime and createTime, it stays 0 when the JSON omits it.
     */
    private long recycleTime;
    private String storageId;
    private long modifyTime;
    private long createTime;
    /**
     * Exposed as isShow and setShow, so the JSON property is show; it defaults to false.
     */
    private boolean show;


    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return Id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRecycleId() {
        return recycleId;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public String getStorageId() {
        return storageId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isShow() {
        return show;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRecycleId(String recycleId) {
        this.recycleId = recycleId;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
