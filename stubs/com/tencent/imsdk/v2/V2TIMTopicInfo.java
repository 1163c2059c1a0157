// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

public class V2TIMTopicInfo {
    String topicID;
    String topicName;

    public String getTopicID() {
        return topicID;
    }

    public String getTopicName() {
        return topicName;
    }
}
