/*
 * Describes one video of a publish request as a Jackson bean holding a path, a frame count and a
 * sound flag; unknown JSON properties are ignored when reading.
 */
package net.melteria.draw.model.publish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishWorkVideoNetModel {
    private String videoPath;
    // 动画帧数
    private int animFrameCount;
    /**
     * Stored as an int, so its JSON value is a number rather than true or false.
     */
    private int hasSound; //是否有音频

    public int getAnimFrameCount() {
        return animFrameCount;
    }

    public int getHasSound() {
        return hasSound;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setAnimFrameCount(int animFrameCount) {
        this.animFrameCount = animFrameCount;
    }

    public void setHasSound(int hasSound) {
        this.hasSound = hasSound;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
