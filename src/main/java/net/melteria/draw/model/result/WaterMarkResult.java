/*
 * Carries the watermark list answer. getData overrides the ResultBase accessor to hand back the
 * parsed items, each with an id, a picture address and its width and height.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the watermark list: each watermark picture with its size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WaterMarkResult extends ResultBase {

    /**
     * Null when the answer carries no data key; an empty JSON array gives an empty list.
     */
    private List<WaterMarkItem> data;

    @Override
    public List<WaterMarkItem> getData() {
        return data;
    }

    public void setData(List<WaterMarkItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WaterMarkItem implements Serializable {
        private int id;
        private String fileUrl;
        private int width;
        private int height;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
