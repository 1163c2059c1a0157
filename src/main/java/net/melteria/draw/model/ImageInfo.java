/*
 * A plain mutable record for one image, with width and height starting at -1 and state starting at
 * 0 until they are set.
 */
package net.melteria.draw.model;

public class ImageInfo {
    public String path;
    public String displayName;
    public long time;
    public int state = 0;
    public int width = -1;
    public int height = -1;

    public String editPath;
}
