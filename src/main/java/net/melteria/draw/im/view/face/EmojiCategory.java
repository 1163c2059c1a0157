package net.melteria.draw.im.view.face;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class EmojiCategory {
    private Bitmap icon;
    private String name;
    private int id;
    private int columns;
    private int type;

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public List<Emoji> getEmojis() {
        return emojis;
    }

    private List<Emoji> emojis = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getColumns() {
        return columns;
    }

    public int getType() {
        return type;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis.clear();
        this.emojis.addAll(emojis);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
