// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    String title;
    String desc;
    byte[] ext;
    String oppoChannelID;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        this.oppoChannelID = channelID;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getExt() {
        return ext;
    }
}
