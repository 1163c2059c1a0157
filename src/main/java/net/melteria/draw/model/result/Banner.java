/*
 * Plain holder that Jackson fills through the setters; any key not declared here is skipped.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A banner of the home feed: its picture, title and the link it opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner {

    /**
     * Int fields stay 0 and string fields stay null when their key is absent.
     */
    private int id;
    private String name;
    private String picUrl;
    private String linkUrl;
    /**
     * Parsed from its own key, separately from linkUrl; nothing here derives one from the other,
     * so each must be read where it is needed.
     */
    private String clickUrl;
    private int typeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
