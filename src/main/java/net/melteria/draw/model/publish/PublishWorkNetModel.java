/*
 * Describes the work part of a publish request as a Jackson bean with two nested groups: Belongs,
 * which gathers an int course id and lists of album, faction and idea ids, and MultiInfo, which
 * holds an int room id and two integer lists. Both nested objects and every list field stay null
 * until set, while every int field defaults to 0. Setters store the references they are given
 * without copying them, and unknown JSON properties are ignored when reading.
 */
package net.melteria.draw.model.publish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishWorkNetModel {
    /*作品名称*/
    private String title;
    /*真实名称*/
    private String realTitle;
    /*发布目标*/
    private int targetType;
    /*不上传屏幕截图*/
    private int noScreenshot;
    /*定时发布的时间*/
    private String scheduleTime;
    /*作品发布状态*/
    private int status;

    /**
     * belongs and multiInfo are optional nested objects, so code that reads them must handle null.
     */
    private Belongs belongs;
    private MultiInfo multiInfo;

    private int recommendType; //首页推荐类型
    private int recommendStyle; //推荐样式
    private int templateForIdeaId;

    public Belongs getBelongs() {
        return belongs;
    }

    public MultiInfo getMultiInfo() {
        return multiInfo;
    }

    public int getNoScreenshot() {
        return noScreenshot;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public int getRecommendStyle() {
        return recommendStyle;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getTemplateForIdeaId() {
        return templateForIdeaId;
    }

    public String getTitle() {
        return title;
    }

    public void setBelongs(Belongs belongs) {
        this.belongs = belongs;
    }

    public void setMultiInfo(MultiInfo multiInfo) {
        this.multiInfo = multiInfo;
    }

    /**
     * noScreenshot is an int rather than a boolean, so Jackson reads and writes it as a number.
     */
    public void setNoScreenshot(int noScreenshot) {
        this.noScreenshot = noScreenshot;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setRecommendStyle(int recommendStyle) {
        this.recommendStyle = recommendStyle;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTemplateForIdeaId(int templateForIdeaId) {
        this.templateForIdeaId = templateForIdeaId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Belongs {
        private int courseId;
        /**
         * The lists are declared as ArrayList and kept by reference, so a caller still holding a
         * list passed to a setter can change what this object later serializes.
         */
        private ArrayList<Integer> albumIds;
        private ArrayList<Integer> factionIds;
        private ArrayList<Integer> ideaIds;

        /**
         * Jackson uses this explicit no-argument constructor to create the object before filling
         * it through setters.
         */
        public Belongs() {
        }

        public ArrayList<Integer> getAlbumIds() {
            return albumIds;
        }

        public int getCourseId() {
            return courseId;
        }

        public ArrayList<Integer> getFactionIds() {
            return factionIds;
        }

        public ArrayList<Integer> getIdeaIds() {
            return ideaIds;
        }

        public void setAlbumIds(ArrayList<Integer> albumIds) {
            this.albumIds = albumIds;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setFactionIds(ArrayList<Integer> factionIds) {
            this.factionIds = factionIds;
        }

        public void setIdeaIds(ArrayList<Integer> ideaIds) {
            this.ideaIds = ideaIds;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MultiInfo {
        private int roomId;
        /**
         * roomMemberIds and memberPaintCount are separate lists, and nothing here checks that
         * their lengths match; any pairing by index depends on the code that fills them.
         */
        private ArrayList<Integer> roomMemberIds;
        private ArrayList<Integer> memberPaintCount;

        public ArrayList<Integer> getMemberPaintCount() {
            return memberPaintCount;
        }

        public int getRoomId() {
            return roomId;
        }

        public ArrayList<Integer> getRoomMemberIds() {
            return roomMemberIds;
        }

        public void setMemberPaintCount(ArrayList<Integer> memberPaintCount) {
            this.memberPaintCount = memberPaintCount;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRoomMemberIds(ArrayList<Integer> roomMemberIds) {
            this.roomMemberIds = roomMemberIds;
        }
    }
}
