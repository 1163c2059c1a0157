/*
 * Holds the parsed share card answer. Jackson fills the inherited ResultBase fields and this data
 * object, skipping JSON keys it doesn't know, and callers read the card through getData. The
 * nested info carries the card's text, link, cover picture address and a numeric type.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the share card query: the card's title, description, link, cover and type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareCardResult extends ResultBase {

    /**
     * Null until the answer's data key is read, or when the answer has none, so callers check it
     * before reading the card.
     */
    private ShareCardInfo data;

    @Override
    public ShareCardInfo getData() {
        return data;
    }

    public void setData(ShareCardInfo data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareCardInfo {
        private String title;
        private String description;
        private String link;
        private String coverUrl;
        /**
         * A missing type key leaves the default 0.
         */
        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
