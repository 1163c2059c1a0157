package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumReadHistory {
    private ArrayList<AlbumReadHistoryItem> data;

    public ArrayList<AlbumReadHistoryItem> getData() {
        return data;
    }

    public void setData(ArrayList<AlbumReadHistoryItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AlbumReadHistoryItem {
        private int albumId; //画集ID
        private int lastPos; //上次阅读位置，索引，从0开始计算

        public int getAlbumId() {
            return albumId;
        }

        public int getLastPos() {
            return lastPos;
        }

        public void setAlbumId(int albumId) {
            this.albumId = albumId;
        }

        public void setLastPos(int lastPos) {
            this.lastPos = lastPos;
        }
    }
}
