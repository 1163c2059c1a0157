/*
 * Describes one medal as bound from JSON: name, description, group and level numbers, a fullId
 * string, two picture URLs, a flag for whether it has been obtained, and a topLevel flag. Unknown
 * keys are ignored.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedalBean {

    private String description; // 简介
    private String fullId;
    private int group; //分组
    private boolean isGetted; //是否已获得
    private int level;
    private String name; // 名字
    /**
     * Both a gray picture URL and a normal one are kept side by side, and this class does not
     * choose between them.
     */
    private String picGrayUrl;
    private String picUrl;
    private boolean topLevel;

    public String getDescription() {
        return description;
    }

    public String getFullId() {
        return fullId;
    }

    public int getGroup() {
        return group;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPicGrayUrl() {
        return picGrayUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * The getter and setter for isGetted carry an extra Is, so Jackson's default naming maps them
     * to the JSON property isGetted.
     */
    public boolean isIsGetted() {
        return isGetted;
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFullId(String fullId) {
        this.fullId = fullId;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setIsGetted(boolean isGetted) {
        this.isGetted = isGetted;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicGrayUrl(String picGrayUrl) {
        this.picGrayUrl = picGrayUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }
}
