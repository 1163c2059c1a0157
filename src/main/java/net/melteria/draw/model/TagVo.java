package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.net.bean.TopicBean;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagVo {

    private PaintAlbum album;
    private TopicBean.DataBean topic;
    private String tag;
    private int leftIconId;
    private int type;

    public PaintAlbum getAlbum() {
        return album;
    }

    public int getLeftIconId() {
        return leftIconId;
    }

    public String getTag() {
        return tag;
    }

    public TopicBean.DataBean getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public void setAlbum(PaintAlbum album) {
        this.album = album;
    }

    public void setLeftIconId(int leftIconId) {
        this.leftIconId = leftIconId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTopic(TopicBean.DataBean topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }
}
