// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private final String userID;
    private final long muteTime;

    V2TIMGroupMemberChangeInfo(String userID, long muteTime) {
        this.userID = userID;
        this.muteTime = muteTime;
    }

    public String getUserID() {
        return userID;
    }

    /** Seconds of the mute just set, 0 when it was lifted. */
    public long getMuteTime() {
        return muteTime;
    }
}
