package net.melteria.draw.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

/**
 * 绘制草稿上报model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataUploadDrawModel extends DataUploadBaseModel {
    
    private int lineCount;
    private long drawTime;
    
    public long getDrawTime() {
        return this.drawTime;
    }
    
    public int getLineCount() {
        return this.lineCount;
    }
    
    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }
    
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
    
    @Override
    public String toString() {
        return super.toString() + StringCipher.decrypt("") + this.lineCount + StringCipher.decrypt(
            "") + this.drawTime + '}';
    }
}
