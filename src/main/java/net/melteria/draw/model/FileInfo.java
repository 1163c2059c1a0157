package net.melteria.draw.model;

/**
 * A file on the device: name, path and when it was last changed.
 */
public class FileInfo {

    public String name;
    public String path;
    public long lastModified;

    public String getPath() {
        return path;
    }
}
