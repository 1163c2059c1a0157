package net.melteria.draw.im.view.face;

import java.util.ArrayList;

public class EmojiGroup {
    private int id;
    private String path;
    private String name;
    private int type;
    private int columns;
    private ArrayList<Emoji> emojis = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public void addEmoji(Emoji emoji) {
        emojis.add(emoji);
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getColumns() {
        return columns;
    }

    public ArrayList<Emoji> getEmojis() {
        return emojis;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setType(int type) {
        this.type = type;
    }
}
