// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMVideoElem extends V2TIMElem {
    private final String videoPath;
    private final String snapshotPath;
    private final String videoUUID = UUID.randomUUID().toString();
    private final String snapshotUUID = UUID.randomUUID().toString();

    V2TIMVideoElem(String videoPath, String snapshotPath) {
        this.videoPath = videoPath;
        this.snapshotPath = snapshotPath;
    }


    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    /**
     * Copies local files here, while the SDK downloads from the server.
     */
    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        LocalImServer.copyFile(videoPath, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        LocalImServer.copyFile(snapshotPath, path, callback);
    }
}
