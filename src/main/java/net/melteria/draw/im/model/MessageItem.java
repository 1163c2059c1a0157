package net.melteria.draw.im.model;

/**
 * Holds the name, path, thumbnail path, type and selection flag of one message item; after
 * construction only the name and the selection flag can change. The constructor stores
 * thumbnailPath, not the thumbnail argument, as the thumbnail, and starts the selection flag from
 * isOriginal.
 */
public class MessageItem {
    private String name;
    private String thumbnail;
    private String path;
    private int type;
    private boolean selected;

    public MessageItem(String id, String name, String thumbnail, String path, String thumbnailPath, boolean isOriginal, int type) {
        this.name = name;
        this.thumbnail = thumbnailPath;
        this.path = path;
        this.selected = isOriginal;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    // no-op
    public void setThumbnail(String thumbnail) {
    }
}
