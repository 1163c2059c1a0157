/*
 * Request model naming a user, one folder and the collect ids to remove from it; the id list is
 * stored and returned by reference, without copying.
 */
package net.melteria.draw.model;

import java.util.ArrayList;

public class RemoveCollectsFromFolderModel {
    private ArrayList<Integer> collectIds;
    private int folderId;
    private int userId;

    public ArrayList<Integer> getCollectIds() {
        return collectIds;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getUserId() {
        return userId;
    }

    public void setCollectIds(ArrayList<Integer> collectIds) {
        this.collectIds = collectIds;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
