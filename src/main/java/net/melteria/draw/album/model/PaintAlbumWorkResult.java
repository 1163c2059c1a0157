/*
 * Models a response whose data object bundles an album, its list of works, a user and a
 * subscription flag, alongside what ResultBase holds.
 */
package net.melteria.draw.album.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintAlbumWorkResult extends ResultBase {

    WorkAndUser data;

    public WorkAndUser getData() {
        return data;
    }

    public void setData(WorkAndUser data) {
        this.data = data;
    }

    /**
     * The class is static so that Jackson can create it without an outer PaintAlbumWorkResult
     * instance. Unknown keys inside data are skipped here as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WorkAndUser {
        PaintAlbum album;
        ArrayList<PaintAlbumWork> works;
        BaseUser user;
        boolean isSubscribed;

        public PaintAlbum getAlbum() {
            return album;
        }

        public BaseUser getUser() {
            return user;
        }

        /**
         * Returns the list as held, without a copy. The list stays null when the JSON has no works
         * key, because Jackson then never calls setWorks.
         */
        public ArrayList<PaintAlbumWork> getWorks() {
            return works;
        }

        public boolean isIsSubscribed() {
            return isSubscribed;
        }

        /**
         * Both setter pairs write one field, so the JSON keys isSubscribed and subscribed both set
         * it, and whichever Jackson applies last wins.
         */
        public boolean isSubscribed() {
            return isSubscribed;
        }

        public void setAlbum(PaintAlbum album) {
            this.album = album;
        }

        public void setIsSubscribed(boolean subscribed) {
            isSubscribed = subscribed;
        }

        public void setSubscribed(boolean subscribed) {
            isSubscribed = subscribed;
        }

        public void setUser(BaseUser user) {
            this.user = user;
        }

        public void setWorks(ArrayList<PaintAlbumWork> works) {
            this.works = works;
        }
    }
}
