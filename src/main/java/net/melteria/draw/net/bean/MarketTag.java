/*
 * Plain Jackson bean for a market tag; keys other than id and name are ignored, and a missing id
 * stays 0.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A market tag: id and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketTag {

    private int id;
    private String name;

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
}
