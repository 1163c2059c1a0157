package net.melteria.draw.view.commonImagepre;

import java.io.Serializable;

public class ViewData implements Serializable {
    public int position;
    public float left;
    public float top;
    public float width;
    public float height;
}
