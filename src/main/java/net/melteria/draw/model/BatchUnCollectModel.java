package net.melteria.draw.model;

import java.util.ArrayList;

public class BatchUnCollectModel {
    private int userId;
    private ArrayList<Integer> collectIds;

    public ArrayList<Integer> getCollectIds() {
        return collectIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setCollectIds(ArrayList<Integer> collectIds) {
        this.collectIds = collectIds;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
