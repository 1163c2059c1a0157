package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A product shared in a message: its id, title and cover.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductMessage {

    private int id;
    private String title;
    private String coverUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
