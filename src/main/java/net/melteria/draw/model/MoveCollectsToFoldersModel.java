/*
 * Request model for moving a user's collected items: a list of collect ids, one source folder id
 * and a list of target folder ids. The setters store the lists they are given and the getters
 * return those same lists, so a caller who edits a returned list changes this object.
 */
package net.melteria.draw.model;

import java.util.ArrayList;

public class MoveCollectsToFoldersModel {
    private ArrayList<Integer> collectIds;
    private int fromFolderId;
    private ArrayList<Integer> toFolderIds;
    private int userId;

    public ArrayList<Integer> getCollectIds() {
        return collectIds;
    }

    public int getFromFolderId() {
        return fromFolderId;
    }

    public ArrayList<Integer> getToFolderIds() {
        return toFolderIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setCollectIds(ArrayList<Integer> collectIds) {
        this.collectIds = collectIds;
    }

    public void setFromFolderId(int fromFolderId) {
        this.fromFolderId = fromFolderId;
    }

    public void setToFolderIds(ArrayList<Integer> toFolderIds) {
        this.toFolderIds = toFolderIds;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
