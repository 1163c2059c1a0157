/*
 * Jackson model for one pendant: an id, an image URL, a display name, and a minimum user level and
 * minimum VIP level. The class only stores these thresholds; no comparison against a user's level
 * happens here.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PendantItem {
    private int id;
    private String imageUrl;
    private int minLevel;
    private int minVipLevel;
    private String name;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMinVipLevel() {
        return minVipLevel;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public void setMinVipLevel(int minVipLevel) {
        this.minVipLevel = minVipLevel;
    }

    public void setName(String name) {
        this.name = name;
    }
}
