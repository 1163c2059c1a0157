/*
 * Holds one artwork's name, path, width, height, level and visibility; the constructor takes width
 * first, before name and path.
 */
package app.event;

public class ArtworkInfo {
    public String name;
    public String path;
    public int width;
    public int height;
    public int level;
    public boolean visible;

    public ArtworkInfo(int width, String name,String path, int height, int level, boolean visible){
        this.name=name;
        this.path=path;
        this.width=width;
        this.height=height;
        this.level=level;
        this.visible=visible;
    }

}
