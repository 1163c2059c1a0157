/*
 * Plain holder for an album id and its next, previous and ref ids, read and written through
 * getters and setters; any id never set stays 0.
 */
package net.melteria.draw.album.model;

public class AlbumMoveNetModel {
    private int albumId;
    private int nextId;
    private int prevId;
    private int refId;

    public int getAlbumId() {
        return albumId;
    }

    public int getNextId() {
        return nextId;
    }

    public int getPrevId() {
        return prevId;
    }

    public int getRefId() {
        return refId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public void setPrevId(int prevId) {
        this.prevId = prevId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }
}
