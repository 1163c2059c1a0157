/*
 * Describes one theme colour choice: an id, a colour string and a selected flag. Jackson
 * deserializes it with unknown properties ignored, and it can be stored through Java
 * serialization.
 */
package net.melteria.draw.album.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PAThemeModel implements Serializable {

    private int id;
    private String color;
    private boolean seleted;

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }

    public PAThemeModel(int id, String color) {
        this.id = id;
        this.color = color;
    }

    /**
     * Used by Jackson; the id starts at 0, the colour as null and the flag as not selected.
     */
    public PAThemeModel(){

    }
}
