package net.melteria.draw.im.view.face;

import android.graphics.Bitmap;

import java.io.Serializable;

import net.melteria.draw.utils.ScreenUtils;

public class Emoji implements Serializable {
    private String name;

    private String url;

    /**
     * 描述信息
     */
    private String desc;

    /**
     * 显示的高和宽度，对应GridView的item
     */
    private int height;
    private int width;

    private Bitmap bitmap;

    private int order;

    private int codePoint;

    private static final int Size = 32;

    private static final int defaultSize = ScreenUtils.dpToPx(Size);

    public Emoji() {
        this.height = defaultSize;
        this.width = defaultSize;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public void setCodePoint(int codePoint) {
        this.codePoint = codePoint;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }
    public String getDesc() {
        return desc;
    }
    public int getHeight() {
        return height;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public int getOrder() {
        return order;
    }
    public int getCodePoint() {
        return codePoint;
    }
    public String getName() {
        return name;
    }
    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
}
