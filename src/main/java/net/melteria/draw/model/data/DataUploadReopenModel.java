package net.melteria.draw.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

/**
 * 重新打开草稿上报model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataUploadReopenModel extends DataUploadBaseModel {

    private String lastDrawTime;

    public String getLastDrawTime() {
        return this.lastDrawTime;
    }

    public void setLastDrawTime(String lastDrawTime) {
        this.lastDrawTime = lastDrawTime;
    }

    @Override
    public String toString() {
        return super.toString() + StringCipher.decrypt("") + lastDrawTime + '\'' + '}';
    }
}
