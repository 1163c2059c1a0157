/*
 * Plain bean holding the ids, name and description for a collection-folder request. It has no
 * Jackson annotations or parcel support and relies on the implicit no-arg constructor.
 */
package net.melteria.draw.model;

public class CreateCollectionFolderModel {

    /**
     * The ids are primitive ints, so any id never set reads as 0 rather than null.
     */
    private int collectId;
    private String description;
    private int folderId;
    private String name;
    private int userId;

    public int getCollectId() {
        return collectId;
    }

    public String getDescription() {
        return description;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
