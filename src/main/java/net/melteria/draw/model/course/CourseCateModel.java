/*
 * Jackson fills these three fields from a server answer through the setters, skipping any keys it
 * does not know.
 */
package net.melteria.draw.model.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course category: its name and picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseCateModel {

    /**
     * Stays 0 when the JSON has no id key.
     */
    private int id;
    private String name;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
