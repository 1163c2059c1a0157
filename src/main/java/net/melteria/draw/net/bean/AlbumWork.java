/*
 * Mutable holder for one work in an album: a work id, an image path, width, height and a type
 * code, all set once by the constructor.
 */
package net.melteria.draw.net.bean;

public class AlbumWork {
    public long workId;
    public String imgPath;
    public int width, height;
    public int type;

    public AlbumWork(long id, String path, int width, int height, int type) {
        workId = id;
        imgPath = path;
        this.width = width;
        this.height = height;
        this.type = type;
    }
}
