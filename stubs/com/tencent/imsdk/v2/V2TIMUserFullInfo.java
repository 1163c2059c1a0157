// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    String selfSignature;

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo u = new V2TIMUserFullInfo();
        u.userID = userID;
        u.nickName = nickName;
        u.faceUrl = faceUrl;
        u.selfSignature = selfSignature;
        return u;
    }
}
