/*
 * Carries a list of RecommendType entries on top of ResultBase.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendTypesResult extends ResultBase {
    private ArrayList<RecommendType> types;

    public RecommendTypesResult() {
        // Status starts at 1. Jackson calls setters after the constructor, so a status key in the
        // JSON overwrites it, and a missing key leaves it at 1.
        setStatus(1);
    }

    public ArrayList<RecommendType> getTypes() {
        return this.types;
    }

    public void setTypes(ArrayList<RecommendType> types) {
        this.types = types;
    }
}
