package net.melteria.draw.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

/**
 * 草稿上报base model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataUploadBaseModel {
    
    private String draftName;
    private int type;
    private int userId;
    private String occurTime;
    
    public String getDraftName() {
        return this.draftName;
    }
    
    public String getOccurTime() {
        return this.occurTime;
    }
    
    public int getType() {
        return this.type;
    }
    
    public int getUserId() {
        return this.userId;
    }
    
    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }
    
    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    @Override
    public String toString() {
        return StringCipher.decrypt("") + this.draftName + '\''
            + StringCipher.decrypt("") + this.type + StringCipher.decrypt("") + this.userId + StringCipher.decrypt("")
            + this.occurTime + '\'' + '}';
    }
}
