// Stand-in for the video player library's data source (com.kk.taurus playerbase, not served by Maven Central),
// written from its callers; the extra map holds the request headers.
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;
import java.util.HashMap;

public class DataSource implements Serializable {

    private String data;
    private boolean live;
    private String title;
    private String tag;
    private HashMap<String, String> headers;
    private int startPos;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public DataSource(String data, boolean live) {
        this.data = data;
        this.live = live;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isLive() {
        return live;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public HashMap<String, String> getExtra() {
        return headers;
    }

    public void setExtra(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
