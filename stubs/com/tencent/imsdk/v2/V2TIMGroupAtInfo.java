// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

public class V2TIMGroupAtInfo {
    public static final int AT_ME = 1;
    public static final int AT_ALL = 2;
    public static final int AT_ALL_AT_ME = 3;
    /** The user id that stands for "everyone" in an at-list. */
    public static final String AT_ALL_TAG = "@ALL";

    private final long seq;
    private final int atType;

    V2TIMGroupAtInfo(long seq, int atType) {
        this.seq = seq;
        this.atType = atType;
    }

    public long getSeq() {
        return seq;
    }

    public int getAtType() {
        return atType;
    }
}
