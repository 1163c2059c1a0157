package net.melteria.draw.model;

import java.util.HashMap;

import app.crypto.StringCipher;

public class AdSaveModel {
    private int adId; //广告资源ID
    private int totalShowCount; //总的展示次数
    private HashMap<String, Integer> hashMap;

    public int getAdId() {
        return adId;
    }

    public HashMap<String, Integer> getHashMap() {
        return hashMap;
    }

    public int getTotalShowCount() {
        return totalShowCount;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setHashMap(HashMap<String, Integer> hashMap) {
        this.hashMap = hashMap;
    }

    public void setTotalShowCount(int totalShowCount) {
        this.totalShowCount = totalShowCount;
    }

    @Override
    public String toString() {
        return StringCipher.decrypt("") + adId +
                StringCipher.decrypt("") + totalShowCount +
                StringCipher.decrypt("") + hashMap.toString() +
                '}';
    }
}
