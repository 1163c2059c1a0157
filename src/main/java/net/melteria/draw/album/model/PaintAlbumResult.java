/*
 * Models a server response that can hold a single album, a list of albums, the creator, a
 * more-pages flag and subscription state, on top of what ResultBase holds. The two add methods let
 * a caller merge more albums into the list and create the list the first time it is needed.
 */
package net.melteria.draw.album.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintAlbumResult extends ResultBase {

    PaintAlbum album;
    ArrayList<PaintAlbum> data;
    BaseUser creator;
    boolean hasMore;
    boolean isSubscribed;

    /**
     * Ignores a null album. Otherwise it creates the list if there is none and appends, so
     * duplicates are kept.
     */
    public void addPaintAlbum(PaintAlbum paintAlbum) {
        if (paintAlbum == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(paintAlbum);
    }

    /**
     * Appends every entry of the given list, null entries included. For example, with data null
     * and 3 albums given, data becomes a new list of 3.
     */
    public void addPaintAlbums(ArrayList<PaintAlbum> paintAlbums) {
        if (paintAlbums == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(paintAlbums);
    }

    public PaintAlbum getAlbum() {
        return album;
    }

    public BaseUser getCreator() {
        return creator;
    }

    public ArrayList<PaintAlbum> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isIsSubscribed() {
        return isSubscribed;
    }

    /**
     * Both getter and setter pairs share one field, so the JSON keys isSubscribed and subscribed
     * both set it, and whichever Jackson applies last wins.
     */
    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setAlbum(PaintAlbum album) {
        this.album = album;
    }

    public void setCreator(BaseUser creator) {
        this.creator = creator;
    }

    public void setData(ArrayList<PaintAlbum> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }
}
