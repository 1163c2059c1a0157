package net.melteria.draw.net.bean;

/**
 * Plain value holder with public mutable fields; nothing is validated.
 */
public class AlbumWork {
    public long workId;
    public String imgPath;
    public int width, height;
    public int type;

    public AlbumWork(long id, String path, int w, int h, int t) {
        workId = id;
        imgPath = path;
        width = w;
        height = h;
        type = t;
    }
}
