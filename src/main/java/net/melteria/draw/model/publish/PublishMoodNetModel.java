/*
 * Holds the fields of a publish request as a plain bean that Jackson reads and writes through its
 * getters and setters, with a nested card object that carries an id and a type. Each setter stores
 * the value or list reference it is given, and each getter hands back that same reference, so a
 * list the caller changes after setting it also changes this model. Unknown JSON properties are
 * skipped when reading instead of causing a failure.
 */
package net.melteria.draw.model.publish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishMoodNetModel {
    /*作品标题*/
    private String realTitle;
    /*定时发布的时间*/
    private String scheduleTime;
    /*状态*/
    private int status;
    /**
     * Tags travel as one String, not a list, so how several tags are separated inside it is left
     * to whoever builds the value.
     */
    private String tags;
    /*发布目标标志位*/
    private int targetType;
    /*标题*/
    private String title;
    /*用户id*/
    private int userId;
    /**
     * Stays null until setCardInfo is called, so readers must check for null before calling getId
     * or getType on it.
     */
    private PublishCardInfoModel cardInfo;
    /*圈子id集合*/
    private List<Integer> factionId;
    /*图片高度*/
    private List<Integer> height;
    /*图片地址集合*/
    private List<String> imagePath;
    /*图片宽度*/
    private List<Integer> width;

    /**
     * Both ints default to 0 until their setters run, and unknown JSON properties inside the card
     * are ignored as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishCardInfoModel{
        private int id;
        private int type;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public PublishCardInfoModel getCardInfo() {
        return cardInfo;
    }

    public List<Integer> getFactionId() {
        return factionId;
    }

    public List<Integer> getHeight() {
        return height;
    }

    public List<String> getImagePath() {
        return imagePath;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public List<Integer> getWidth() {
        return width;
    }

    public void setCardInfo(PublishCardInfoModel cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setFactionId(List<Integer> factionId) {
        this.factionId = factionId;
    }

    /**
     * height, imagePath and width are separate lists, and nothing here checks that their lengths
     * match; any pairing by index depends on the code that fills them.
     */
    public void setHeight(List<Integer> height) {
        this.height = height;
    }

    public void setImagePath(List<String> imagePath) {
        this.imagePath = imagePath;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWidth(List<Integer> width) {
        this.width = width;
    }
}
