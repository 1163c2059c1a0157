package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The advert on the drawing ideas page: picture, link, type and end time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaAd {

    private int type;
    private String imageUrl;
    private String openUrl;
    private String endTime;
    private boolean showMore;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
