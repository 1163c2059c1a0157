/*
 * Holds one recommendation category parsed by Jackson. It implements Serializable, so it can also
 * travel through Java serialization, for example as a Bundle extra. Every field has a setter, so
 * selected can be changed locally after parsing.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A recommendation category of works, with its order and limits; selected marks a chosen one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendType implements java.io.Serializable {

    private int id;
    private String name;
    private String description;
    private int difficultStart;
    /**
     * Also 0 when its key is missing, so entries without it tie at 0.
     */
    private int sequence;
    private int status;
    /**
     * An int that is 0 when its key is absent.
     */
    private int toRecommendLimit;
    /**
     * Defaults to false and is set from JSON only if the answer carries a selected key; otherwise
     * code marks the choice with setSelected.
     */
    private boolean selected;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDifficultStart() {
        return difficultStart;
    }

    public void setDifficultStart(int difficultStart) {
        this.difficultStart = difficultStart;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getToRecommendLimit() {
        return toRecommendLimit;
    }

    public void setToRecommendLimit(int toRecommendLimit) {
        this.toRecommendLimit = toRecommendLimit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
