package net.melteria.draw.view.commonImagepre;

import java.io.Serializable;

public class ImageData implements Serializable {
    public String path;//全路径
    public String author;//作者
    /**
     * Used ahead of path when non-null, even if the file it names is missing.
     */
    public String localPath;//加载本地图片的时候使用,优先级比path高
    public boolean isGif;//是否是 gif 图片
    public boolean decodeDirectly;//是否直接解码图片文件
    public boolean showProgress;
    public String cacheKey;
    public String cachePath;
    public int width;
    /**
     * Zero unless set, and this adapter reads sizes from the file instead.
     */
    public int height;
    /** The path of the user's edited copy of a local picture, shown in its place; null when not edited. */
    public String editPath;
    /** A small copy of the picture, if the caller has one; null for none. */
    public transient android.graphics.Bitmap thumbnail;
    /** A picture on this device: it is decoded from its file, not downloaded. */
    public boolean local;
}
