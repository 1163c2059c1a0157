/*
 * Holds one gift record read from JSON by Jackson, with any JSON property that has no field here
 * ignored. The numeric ids and the words and createTime strings are stored exactly as received,
 * and the class does not compute or check anything. A BaseUser object can be attached next to the
 * raw sender and receiver ids, but nothing here links that user to either id.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

/**
 * 礼物赠送item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftItem {
    /**
     * Nested user object. It stays null when the JSON has no such property, because the field has
     * no initial value.
     */
    private BaseUser user;

    //number
    private int id;
    /**
     * The int ids default to 0 when their JSON properties are absent, so a 0 cannot be told apart
     * from a missing value.
     */
    private int workId;
    private int senderId;
    private int receiverId;
    private int giftId;

    //string
    private String words;
    /**
     * Kept as the raw string from the JSON and never parsed into a date here.
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getId() {
        return id;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public BaseUser getUser() {
        return user;
    }

    public String getWords() {
        return words;
    }

    public int getWorkId() {
        return workId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }


}
