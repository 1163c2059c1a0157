// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final int duration;
    private final String uuid = UUID.randomUUID().toString();

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return path == null ? 0 : (int) new File(path).length();
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Copies a local file here, while the SDK downloads from the server.
     */
    public void downloadSound(String savePath, V2TIMDownloadCallback callback) {
        LocalImServer.copyFile(path, savePath, callback);
    }
}
