/*
 * Holds one course as parsed by Jackson from the server and as handed between Android components
 * through a Parcel. Jackson uses the no-argument constructor and the setters. Parcel travel uses
 * writeToParcel to flatten every field and the Parcel constructor, reached through CREATOR, to
 * rebuild it. Those two methods share one fixed field order, so a field added to the class has to
 * be added to both at the same position. The nested author and video list are themselves
 * Parcelable and travel inside the same Parcel.
 */
package net.melteria.draw.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.user.HHUser;

/**
 * A course: its videos, author, price type (1 free, 2 for members), counts, and whether the
 * signed-in user has collected, praised or learned it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModel implements Parcelable {

    private int id;
    private int userId;
    private int adminId;
    private int cateId;
    private String name;
    private String description;
    private String richTextIntroduce;
    private String coverUrl;
    private int type;
    private int payType;
    private int allowTry;
    private int courseLevel;
    private int recommendType;
    private int status;
    private int commentCount;
    private int taskCount;
    private int praiseCount;
    private int giftCount;
    private int collectCount;
    private int learnedCount;
    private boolean isCollect;
    private boolean isPraised;
    private boolean isLearned;
    private HHUser user;
    /**
     * Declared as ArrayList rather than List because Parcel.createTypedArrayList, used when
     * reading, returns an ArrayList.
     */
    private ArrayList<VideoItemModel> videoObj;

    /**
     * Needed by Jackson, which builds the object empty and then calls the setters.
     */
    public CourseModel() {
    }

    /** A list row that stands for no course (the course lists use negative ids for their header rows). */
    public CourseModel(int id) {
        this.id = id;
    }

    /**
     * Reads in exactly the order writeToParcel writes: ints and strings first, then the three
     * flags, then the user, then the videos; reading one field out of step shifts every later
     * value.
     */
    protected CourseModel(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        adminId = in.readInt();
        cateId = in.readInt();
        name = in.readString();
        description = in.readString();
        richTextIntroduce = in.readString();
        coverUrl = in.readString();
        type = in.readInt();
        payType = in.readInt();
        allowTry = in.readInt();
        courseLevel = in.readInt();
        recommendType = in.readInt();
        status = in.readInt();
        commentCount = in.readInt();
        taskCount = in.readInt();
        praiseCount = in.readInt();
        giftCount = in.readInt();
        collectCount = in.readInt();
        learnedCount = in.readInt();
        // Flags travel as single bytes; any nonzero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        isCollect = in.readByte() != 0;
        isPraised = in.readByte() != 0;
        isLearned = in.readByte() != 0;
        // The class loader is passed so the Parcel can find HHUser's CREATOR; a null user written
        // by writeParcelable comes back as null.
        user = in.readParcelable(HHUser.class.getClassLoader());
        // A null list written by writeTypedList is read back as null, not as an empty list, so
        // callers still need a null check.
        videoObj = in.createTypedArrayList(VideoItemModel.CREATOR);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the object from a
     * Parcel.
     */
    public static final Creator<CourseModel> CREATOR = new Creator<CourseModel>() {
        @Override
        public CourseModel createFromParcel(Parcel in) {
            return new CourseModel(in);
        }

        @Override
        public CourseModel[] newArray(int size) {
            return new CourseModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRichTextIntroduce() {
        return richTextIntroduce;
    }

    public void setRichTextIntroduce(String richTextIntroduce) {
        this.richTextIntroduce = richTextIntroduce;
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

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getAllowTry() {
        return allowTry;
    }

    public void setAllowTry(int allowTry) {
        this.allowTry = allowTry;
    }

    public int getCourseLevel() {
        return courseLevel;
    }

    public void setCourseLevel(int courseLevel) {
        this.courseLevel = courseLevel;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getLearnedCount() {
        return learnedCount;
    }

    public void setLearnedCount(int learnedCount) {
        this.learnedCount = learnedCount;
    }

    /**
     * Returns the same field as isCollect(). Together with setIsCollect this gives Jackson a
     * property named isCollect, which matches the JSON key, while isCollect() alone would name it
     * collect.
     */
    public boolean isIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Same pairing as isIsCollect: both this and isPraised() read one field.
     */
    public boolean isIsPraised() {
        return isPraised;
    }

    public void setIsPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    /**
     * Sets the field that isLearned() returns; Jackson maps the JSON key isLearned to it through
     * this setter's name.
     */
    public void setIsLearned(boolean isLearned) {
        this.isLearned = isLearned;
    }

    public HHUser getUser() {
        return user;
    }

    public void setUser(HHUser user) {
        this.user = user;
    }

    public ArrayList<VideoItemModel> getVideoObj() {
        return videoObj;
    }

    public void setVideoObj(ArrayList<VideoItemModel> videoObj) {
        this.videoObj = videoObj;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public boolean isLearned() {
        return isLearned;
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; keep the two lists
        // aligned.
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(adminId);
        dest.writeInt(cateId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(richTextIntroduce);
        dest.writeString(coverUrl);
        dest.writeInt(type);
        dest.writeInt(payType);
        dest.writeInt(allowTry);
        dest.writeInt(courseLevel);
        dest.writeInt(recommendType);
        dest.writeInt(status);
        dest.writeInt(commentCount);
        dest.writeInt(taskCount);
        dest.writeInt(praiseCount);
        dest.writeInt(giftCount);
        dest.writeInt(collectCount);
        dest.writeInt(learnedCount);
        // Booleans go out as 1 or 0 bytes, read back with != 0.
        dest.writeByte((byte) (isCollect ? 1 : 0));
        dest.writeByte((byte) (isPraised ? 1 : 0));
        dest.writeByte((byte) (isLearned ? 1 : 0));
        // The flags are passed through so the nested user is written under the same Parcelable
        // write flags as this course.
        dest.writeParcelable(user, flags);
        // Writes each video with its own writeToParcel; the reader rebuilds them through
        // VideoItemModel.CREATOR.
        dest.writeTypedList(videoObj);
    }
}
