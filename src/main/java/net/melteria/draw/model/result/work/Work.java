/*
 * Holds one work record as Jackson binds it from JSON and as it is passed between Android
 * components through a Parcel. Jackson creates it with the no-argument constructor, fills it
 * through its setters and skips unknown keys. writeToParcel and the Parcel constructor flatten and
 * rebuild the same fields, and CREATOR is the entry the framework calls to rebuild. The two parcel
 * methods share one fixed field order, so a new field must be written and read at the same
 * position. A few accessors derive values instead of returning a field: getLikeCount clamps
 * negatives to zero, and isShuoShuo and isWork classify the record from pics, pic and targetType.
 */
package net.melteria.draw.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.model.ShareCardModel;
import net.melteria.draw.model.WorkExt;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.TeaUser;
import net.melteria.draw.net.bean.TopicBean;

/**
 * 作品实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Work implements Parcelable {

    private int id;
    private int userId;
    private int targetType;
    private int targetValue;
    private int factionWorkId;
    private String realTitle;
    private String content;
    /**
     * Kept as received, negative values included; only getLikeCount clamps it, and writeToParcel
     * copies this raw value.
     */
    private int likeCount;
    private int commentCount;
    private int collectCount;
    private int status;
    private int workClick;
    private int shareCount;
    private int giftCount;
    /**
     * Like isCollect, this is an int rather than a boolean, so it is parceled with writeInt and
     * passed through without conversion.
     */
    private int isLike;
    private int isCollect;
    /**
     * Like the other boolean fields, this is parceled as one byte, 1 for true and 0 for false.
     */
    private boolean isToped;
    private boolean isBoutique;
    private String tags;
    private String tips;
    private String createTime;
    private Recommend recommend;
    private String recommendContent;
    /**
     * Main picture; isWork treats any non-null value here as enough to return 1.
     */
    private Picture pic;
    private BaseUser user;
    /**
     * An int separate from pic; no method here keeps it in step with whether pic is set.
     */
    private int hasPic;
    private ArrayList<PaintAlbum> albums;
    // 说说图片集合
    private ArrayList<TextWorkPic> pics;
    private ArrayList<TopicBean.DataBean> faction;
    private String factionIds;
    private int scoreMine;
    private int scoreActual;
    /**
     * Set to 0 here and again in both constructors, so a record whose JSON lacks the key keeps 0;
     * the Parcel constructor then replaces it with the parceled value.
     */
    private int noScreenshot = 0;
    private int targetStatus;
    private DrawIdea idea;
    private CourseModel course;
    // 防骗检测异常标识
    private int proventionDeceiveFlag;
    // 多图作品图片
    private ArrayList<Picture> multiImages;
    // 作品扩展信息列表
    private ArrayList<WorkExt> ext;
    // 是否加入到作品集
    private boolean isAddToAlbum;
    // 宣传介绍图片
    private WorkCover cover;
    // 风险作品标识
    private String riskFlag;
    // 分享卡片
    private ShareCardModel card;

    private String delTime;

    private int hotPoint;

    // 是否是联合作品
    private boolean isMultiPaint;
    // 联合作品绘制用户
    private ArrayList<TeaUser> multiPainter;

    // 模板ID
    private int templateForIdeaId = 0;

    // 推荐原因
    private int recommendType;
    /**
     * Written last by writeToParcel and read last by the Parcel constructor.
     */
    private Recommender recommender;

    /**
     * The collection getters return the stored list itself, not a copy, so a caller's edits change
     * this record; a list absent from both the JSON and the parcel comes back null.
     */
    public ArrayList<PaintAlbum> getAlbums() {
        return albums;
    }

    public ShareCardModel getCard() {
        return card;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public CourseModel getCourse() {
        return course;
    }

    public WorkCover getCover() {
        return cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDelTime() {
        return delTime;
    }

    public ArrayList<WorkExt> getExt() {
        return ext;
    }

    public ArrayList<TopicBean.DataBean> getFaction() {
        return faction;
    }

    public String getFactionIds() {
        return factionIds;
    }

    public int getFactionWorkId() {
        return factionWorkId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getHasPic() {
        return hasPic;
    }

    public int getHotPoint() {
        return hotPoint;
    }

    public int getId() {
        return id;
    }

    public DrawIdea getIdea() {
        return idea;
    }

    /**
     * Jackson derives the property name isBoutique from this getter, matching the field and
     * setIsBoutique; getIsToped and getIsMultiPaint follow the same pattern.
     */
    public boolean getIsBoutique() {
        return isBoutique;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsLike() {
        return isLike;
    }

    public boolean getIsMultiPaint() {
        return isMultiPaint;
    }

    public boolean getIsToped() {
        return isToped;
    }

    /**
     * Clamps below at zero: a stored -3 reads as 0 and 12 reads as 12, so callers never get a
     * negative value from this getter.
     */
    public int getLikeCount() {
        return Math.max(likeCount, 0);
    }

    public ArrayList<Picture> getMultiImages() {
        return multiImages;
    }

    public ArrayList<TeaUser> getMultiPainter() {
        return multiPainter;
    }

    public int getNoScreenshot() {
        return noScreenshot;
    }

    public Picture getPic() {
        return pic;
    }

    public ArrayList<TextWorkPic> getPics() {
        return pics;
    }

    public int getProventionDeceiveFlag() {
        return proventionDeceiveFlag;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public Recommender getRecommender() {
        return recommender;
    }

    public String getRiskFlag() {
        return riskFlag;
    }

    public int getScoreActual() {
        return scoreActual;
    }

    public int getScoreMine() {
        return scoreMine;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public int getTargetStatus() {
        return targetStatus;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public int getTemplateForIdeaId() {
        return templateForIdeaId;
    }

    public String getTips() {
        return tips;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkClick() {
        return workClick;
    }

    /**
     * Shares its field with isIsAddToAlbum. Jackson maps this getter and setAddToAlbum to the
     * property addToAlbum, and the other pair to isAddToAlbum, so either JSON key sets the same
     * flag.
     */
    public boolean isAddToAlbum() {
        return isAddToAlbum;
    }

    public boolean isIsAddToAlbum() {
        return isAddToAlbum;
    }

    /**
     * True whenever pics is non-null, even for an empty list, and false when no pics arrived; this
     * holds both before and after a parcel round trip.
     */
    public boolean isShuoShuo() {
        return pics != null;
    }

    /**
     * Returns 1 when a main picture is set or targetType equals 6, and otherwise 2. For example,
     * pic null with targetType 6 gives 1, and pic null with targetType 3 gives 2. pics and hasPic
     * play no part in the result.
     */
    public int isWork() {
        if (getPic() != null || getTargetType() == 6) {
            return 1;
        }
        return 2;
    }

    public void setAddToAlbum(boolean addToAlbum) {
        isAddToAlbum = addToAlbum;
    }

    public void setAlbums(ArrayList<PaintAlbum> albums) {
        this.albums = albums;
    }

    public void setCard(ShareCardModel card) {
        this.card = card;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourse(CourseModel course) {
        this.course = course;
    }

    public void setCover(WorkCover cover) {
        this.cover = cover;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelTime(String delTime) {
        this.delTime = delTime;
    }

    public void setExt(ArrayList<WorkExt> ext) {
        this.ext = ext;
    }

    public void setFaction(ArrayList<TopicBean.DataBean> faction) {
        this.faction = faction;
    }

    public void setFactionIds(String factionIds) {
        this.factionIds = factionIds;
    }

    public void setFactionWorkId(int factionWorkId) {
        this.factionWorkId = factionWorkId;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setHasPic(int hasPic) {
        this.hasPic = hasPic;
    }

    public void setHotPoint(int hotPoint) {
        this.hotPoint = hotPoint;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdea(DrawIdea idea) {
        this.idea = idea;
    }

    public void setIsAddToAlbum(boolean addToAlbum) {
        isAddToAlbum = addToAlbum;
    }

    public void setIsBoutique(boolean isBoutique) {
        this.isBoutique = isBoutique;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsMultiPaint(boolean isMultiPaint) {
        this.isMultiPaint = isMultiPaint;
    }

    public void setIsToped(boolean isToped) {
        this.isToped = isToped;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMultiImages(ArrayList<Picture> multiImages) {
        this.multiImages = multiImages;
    }

    public void setMultiPainter(ArrayList<TeaUser> multiPainter) {
        this.multiPainter = multiPainter;
    }

    public void setNoScreenshot(int noScreenshot) {
        this.noScreenshot = noScreenshot;
    }

    /**
     * Changing pic, or changing targetType through setTargetType, can change what isWork returns.
     */
    public void setPic(Picture pic) {
        this.pic = pic;
    }

    /**
     * Any non-null list, even an empty one, makes isShuoShuo return true; null makes it false.
     */
    public void setPics(ArrayList<TextWorkPic> pics) {
        this.pics = pics;
    }

    public void setProventionDeceiveFlag(int proventionDeceiveFlag) {
        this.proventionDeceiveFlag = proventionDeceiveFlag;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    public void setRecommendContent(String recommendContent) {
        this.recommendContent = recommendContent;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setRecommender(Recommender recommender) {
        this.recommender = recommender;
    }

    public void setRiskFlag(String riskFlag) {
        this.riskFlag = riskFlag;
    }

    public void setScoreActual(int scoreActual) {
        this.scoreActual = scoreActual;
    }

    public void setScoreMine(int scoreMine) {
        this.scoreMine = scoreMine;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTargetStatus(int targetStatus) {
        this.targetStatus = targetStatus;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public void setTemplateForIdeaId(int templateForIdeaId) {
        this.templateForIdeaId = templateForIdeaId;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkClick(int workClick) {
        this.workClick = workClick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.targetType);
        dest.writeInt(this.targetValue);
        dest.writeInt(this.factionWorkId);
        dest.writeString(this.realTitle);
        dest.writeString(this.content);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.collectCount);
        dest.writeInt(this.status);
        dest.writeInt(this.workClick);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.giftCount);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isCollect);
        dest.writeByte(this.isToped ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBoutique ? (byte) 1 : (byte) 0);
        dest.writeString(this.tags);
        dest.writeString(this.tips);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.recommend, flags);
        dest.writeString(this.recommendContent);
        dest.writeParcelable(this.pic, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.hasPic);
        // Each typed list here is read back by createTypedArrayList with the CREATOR of its
        // element type, so the element types on both sides must agree.
        dest.writeTypedList(this.albums);
        dest.writeTypedList(this.pics);
        dest.writeTypedList(this.faction);
        dest.writeString(this.factionIds);
        dest.writeInt(this.scoreMine);
        dest.writeInt(this.scoreActual);
        dest.writeInt(this.noScreenshot);
        dest.writeInt(this.targetStatus);
        dest.writeParcelable(this.idea, flags);
        dest.writeParcelable(this.course, flags);
        dest.writeInt(this.proventionDeceiveFlag);
        dest.writeTypedList(this.multiImages);
        dest.writeTypedList(this.ext);
        dest.writeByte(this.isAddToAlbum ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.riskFlag);
        dest.writeParcelable(this.card, flags);
        dest.writeInt(this.templateForIdeaId);
        dest.writeString(this.delTime);
        dest.writeInt(this.hotPoint);
        dest.writeByte(this.isMultiPaint ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.multiPainter);
        dest.writeInt(this.recommendType);
        dest.writeParcelable(this.recommender, flags);
    }

    /**
     * Jackson builds instances through this no-argument constructor and then calls the setters;
     * the two assignments give the same 0 the field initializers already set.
     */
    public Work() {
        this.noScreenshot = 0;
        this.templateForIdeaId = 0;
    }

    /**
     * Rebuilds a record from a stream written by writeToParcel and positioned at this object's
     * start, so the reads must keep that method's order exactly. The two defaults set first are
     * overwritten by reads further down. Each readParcelable passes the nested type's own class
     * loader so the class name stored by writeParcelable can be resolved.
     */
    protected Work(Parcel in) {
        this.noScreenshot = 0;
        this.templateForIdeaId = 0;
        this.id = in.readInt();
        this.userId = in.readInt();
        this.targetType = in.readInt();
        this.targetValue = in.readInt();
        this.factionWorkId = in.readInt();
        this.realTitle = in.readString();
        this.content = in.readString();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.collectCount = in.readInt();
        this.status = in.readInt();
        this.workClick = in.readInt();
        this.shareCount = in.readInt();
        this.giftCount = in.readInt();
        this.isLike = in.readInt();
        this.isCollect = in.readInt();
        // Any nonzero byte reads as true, matching the 1 written for true; the same test restores
        // isBoutique, isAddToAlbum and isMultiPaint.
        this.isToped = in.readByte() != 0;
        this.isBoutique = in.readByte() != 0;
        this.tags = in.readString();
        this.tips = in.readString();
        this.createTime = in.readString();
        this.recommend = in.readParcelable(Recommend.class.getClassLoader());
        this.recommendContent = in.readString();
        this.pic = in.readParcelable(Picture.class.getClassLoader());
        this.user = in.readParcelable(BaseUser.class.getClassLoader());
        this.hasPic = in.readInt();
        // Gives null rather than an empty list when the writer saw a null list, so null checks on
        // the getters give the same answer after a round trip.
        this.albums = in.createTypedArrayList(PaintAlbum.CREATOR);
        this.pics = in.createTypedArrayList(TextWorkPic.CREATOR);
        this.faction = in.createTypedArrayList(TopicBean.DataBean.CREATOR);
        this.factionIds = in.readString();
        this.scoreMine = in.readInt();
        this.scoreActual = in.readInt();
        // Replaces the 0 set at the top of this constructor with the value writeToParcel stored.
        this.noScreenshot = in.readInt();
        this.targetStatus = in.readInt();
        this.idea = in.readParcelable(DrawIdea.class.getClassLoader());
        this.course = in.readParcelable(CourseModel.class.getClassLoader());
        this.proventionDeceiveFlag = in.readInt();
        this.multiImages = in.createTypedArrayList(Picture.CREATOR);
        this.ext = in.createTypedArrayList(WorkExt.CREATOR);
        this.isAddToAlbum = in.readByte() != 0;
        this.cover = in.readParcelable(WorkCover.class.getClassLoader());
        this.riskFlag = in.readString();
        this.card = in.readParcelable(ShareCardModel.class.getClassLoader());
        // Anything appended to writeToParcel must be read at the end, in the same order.
        this.templateForIdeaId = in.readInt();
        this.delTime = in.readString();
        this.hotPoint = in.readInt();
        this.isMultiPaint = in.readByte() != 0;
        this.multiPainter = in.createTypedArrayList(TeaUser.CREATOR);
        this.recommendType = in.readInt();
        this.recommender = in.readParcelable(Recommender.class.getClassLoader());
    }

    /**
     * Android finds the rebuild logic through this public static field named CREATOR, and
     * createTypedArrayList needs it for lists of Work.
     */
    public static final Parcelable.Creator<Work> CREATOR = new Parcelable.Creator<Work>() {
        @Override
        public Work createFromParcel(Parcel source) {
            return new Work(source);
        }

        @Override
        public Work[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the framework to
            // fill.
            return new Work[size];
        }
    };
}
