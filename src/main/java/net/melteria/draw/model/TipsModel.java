/*
 * Plain JSON-bound tip record with a color string, a description, a detail flag and an int type,
 * reached only through getters and setters. Unknown JSON keys are ignored rather than failing
 * deserialisation.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TipsModel {

    private String color;
    private String description;
    /**
     * Jackson derives the property name hasDetail from isHasDetail and setHasDetail, so that is
     * the JSON key this field binds to.
     */
    private boolean hasDetail;
    private int type;

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setType(int type) {
        this.type = type;
    }
}
