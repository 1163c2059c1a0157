package net.melteria.draw.model;

import java.util.ArrayList;

public class AddCollectsToFoldersModel {
    private int userId;
    private ArrayList<Integer> folderIds;
    private ArrayList<Integer> collectIds;

    public ArrayList<Integer> getCollectIds() {
        return collectIds;
    }

    public ArrayList<Integer> getFolderIds() {
        return folderIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setCollectIds(ArrayList<Integer> collectIds) {
        this.collectIds = collectIds;
    }

    public void setFolderIds(ArrayList<Integer> folderIds) {
        this.folderIds = folderIds;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
