package net.melteria.draw.model;

import java.util.ArrayList;

public class ClearAbnormalAccountModel {
    private int userId;
    private int source;
    private ArrayList<Integer> types;

    public int getSource() {
        return source;
    }

    public ArrayList<Integer> getTypes() {
        return types;
    }

    public int getUserId() {
        return userId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTypes(ArrayList<Integer> types) {
        this.types = types;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
