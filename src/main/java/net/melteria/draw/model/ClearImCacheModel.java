package net.melteria.draw.model;

import java.io.File;

/**
 * One cached chat file on the clear-cache screen: the file, when it came, its size, who sent it,
 * and whether it is ticked for deleting.
 */
public class ClearImCacheModel {

    private final File file;
    private final String time;
    private final long size;
    private String nick;
    private String userId;
    private boolean checked;

    public ClearImCacheModel(File file, String time, long size) {
        this.file = file;
        this.time = time;
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public String getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public String getNick() {
        return nick;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
