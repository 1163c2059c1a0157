package net.melteria.draw.model;

import java.util.ArrayList;

public class AlbumDelWorkModel {
    public int albumId;
    public ArrayList<Integer> refId;

    public int getAlbumId() {
        return albumId;
    }

    public ArrayList<Integer> getRefId() {
        return refId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setRefId(ArrayList<Integer> refId) {
        this.refId = refId;
    }
}
