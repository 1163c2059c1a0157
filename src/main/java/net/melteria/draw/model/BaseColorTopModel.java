package net.melteria.draw.model;

public class BaseColorTopModel {
    private boolean top;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public BaseColorTopModel(boolean topTag)
    {
        this.top = topTag;
    }
}
