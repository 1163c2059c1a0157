package net.melteria.draw.model;

import java.io.Serializable;

import net.melteria.draw.paint.model.LayerAction;

public class CanvasSizeChangeRet implements Serializable {
    public int oldWidth;
    public int oldHeight;
    public int width;
    public int height;

    public int srcWidth;
    public int srcHeight;
    public int srcX;
    public int srcY;

    public int dstX;
    public int dstY;

    public boolean image;

    public void setValue(LayerAction.ChangeCanvasSize size, float value)
    {
        this.oldWidth = (int) (size.getOldWidth() * value);
        this.oldHeight = (int) (size.getOldHeight() * value);
        this.width = (int) (size.getNewWidth() * value);
        this.height = (int) (size.getNewHeight() * value);
        this.srcX = (int) (size.getSrcStartX() * value);
        this.srcY = (int) (size.getSrcStartY() * value);
        this.srcWidth = (int) (size.getImgWidth() * value);
        this.srcHeight = (int) (size.getImgHeight() * value);
        this.dstX = (int) (size.getDstStartX() * value);
        this.dstY = (int) (size.getDstStartY() * value);

        this.image = size.getImage();
    }
}
