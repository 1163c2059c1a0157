package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of deleting a collection folder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DelCollectFolderModel {

    private int userId;
    private int folderId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }
}
