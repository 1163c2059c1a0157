// Stand-in for the face verification SDK's request tag (com.webank.mbank.wehttp2, not served by Maven Central).
package com.webank.mbank.wehttp2;

public class RequestTag {
    private final String tag;

    public RequestTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
