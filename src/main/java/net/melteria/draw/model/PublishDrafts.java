/*
 * Jackson model for a list of publish drafts. Each draft holds a work id, a list of local image
 * file paths, a save time and its text content. The outer list and each draft's path list are
 * stored and returned by reference, so editing a returned list changes this object.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishDrafts {

    /**
     * This field is package-private, so code in the same package can reach it without going
     * through the accessors.
     */
    ArrayList<PublishDraftItem> allDrafts;

    public ArrayList<PublishDraftItem> getAllDrafts() {
        return allDrafts;
    }

    public void setAllDrafts(ArrayList<PublishDraftItem> allDrafts) {
        this.allDrafts = allDrafts;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishDraftItem {
        private String workId;
        /**
         * May be null when the JSON has no such field; no empty list is created here.
         */
        private ArrayList<String> localImgPaths;
        private long saveTime;
        private String content;

        public String getContent() {
            return content;
        }

        public ArrayList<String> getLocalImgPaths() {
            return localImgPaths;
        }

        public long getSaveTime() {
            return saveTime;
        }

        public String getWorkId() {
            return workId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLocalImgPaths(ArrayList<String> localImgPaths) {
            this.localImgPaths = localImgPaths;
        }

        public void setSaveTime(long saveTime) {
            this.saveTime = saveTime;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }

}
