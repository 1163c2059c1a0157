/*
 * Holds a thumbnail path and a long duration set by callers. It has nothing beyond getters and
 * setters.
 */
package net.melteria.draw.model;

public class VideoModel {
    private String thumbPath;
    private long duration;

    public long getDuration() {
        return duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
