/*
 * Jackson model of one payment record: its id, the owning user's id, a target type and target
 * value pair, a creation time and a description. Unknown JSON fields are dropped, and any missing
 * int stays 0.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayItem {
    private int id;
    private int userId;
    private int targetType;
    private int targetValue;
    /**
     * Kept as the string received; nothing in this class parses it into a date.
     */
    private String createTime;
    private String description;

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
