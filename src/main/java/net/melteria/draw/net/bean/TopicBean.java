/*
 * Models one page of topics as returned in JSON, and lets each topic cross Android component
 * boundaries as a Parcelable. Jackson fills the page fields and each DataBean through setters,
 * skipping unknown keys. DataBean writes its fields to a Parcel in one fixed order and its Parcel
 * constructor reads them back in exactly that order, with CREATOR connecting the two for the
 * framework. DataBeanMini is a reduced form whose Parcel carries only the topic id.
 */
package net.melteria.draw.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicBean extends ResultBase {
    /**
     * Topics on this page; null when the key is missing, since getData returns the field
     * unchanged.
     */
    private List<DataBean> data;
    private String dataType;
    /**
     * hasMore and pageIndex are copied from the response and never computed here, so the caller
     * decides which page to request next from them.
     */
    private boolean hasMore;
    private int pageIndex;

    /**
     * 普通论坛
     */
    public static final int TOP_TYPE_NORMAL = 1;

    /**
     * 高级论坛
     */
    public static final int TOP_TYPE_SENIOR = 2;

    public List<DataBean> getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBeanMini implements Parcelable {
        private int id;

        /**
         * No-argument constructor used by Jackson and by code building instances directly; the
         * Parcel constructor is reached only through CREATOR.
         */
        public DataBeanMini() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the Parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
        }

        /**
         * Reads back the single int written by writeToParcel; the two must change together.
         */
        protected DataBeanMini(Parcel in) {
            this.id = in.readInt();
        }

        /**
         * The Parcelable contract needs a public static field named CREATOR; without it the
         * framework cannot rebuild the object from a Parcel.
         */
        public static final Creator<DataBeanMini> CREATOR = new Creator<DataBeanMini>() {
            @Override
            public DataBeanMini createFromParcel(Parcel source) {
                return new DataBeanMini(source);
            }

            @Override
            public DataBeanMini[] newArray(int size) {
                return new DataBeanMini[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Parcelable {
        private String admins;
        private String clickUrl;
        private String coverUrl;
        private String createTime;
        /**
         * creator is a numeric value, not a user object, and is parcelled as a plain int.
         */
        private int creator;
        private int defaultTab;
        private String description;
        private int id;
        private boolean isBoutique;
        private boolean isToped;
        /**
         * Starts at -1, so a response without a level key leaves -1 instead of 0, and
         * writeToParcel carries that -1 across as well.
         */
        private int level = -1;
        private int memberCount;
        private int minLimitLevel;
        private String name;
        /**
         * needSubsribe and minLimitLevel are kept under these exact names, which are also the JSON
         * keys Jackson matches through their accessors.
         */
        private int needSubsribe;
        private int orderSeq;
        private int readCount;
        /**
         * selected is written to and read from the Parcel like the other flags, so a selection set
         * on one instance survives being passed through a Parcel.
         */
        private boolean selected;
        private int status;
        private int type;
        private int unreadCount;
        private int workCount;
        private boolean isCourse = false;
        private boolean isTrade;
        private boolean isBlock;
        private boolean canBlock;
        /**
         * range and remark were appended after the other fields in both writeToParcel and the
         * Parcel constructor, and must stay at the end in both.
         */
        private int range;
        private String remark;
        private boolean isWaitAudit;

        /**
         * Both lists are written with writeTypedList and rebuilt with their element type's
         * CREATOR; a null list travels as null, not as an empty list.
         */
        private List<TopicNoticeBean> notices;
        private List<BaseUser> members;

        /**
         * Two topics count as equal when their ids and names both match; every other field is
         * ignored, so a refreshed copy with new counts still equals the old one. Example: id 7
         * named "Art" equals any other DataBean with id 7 and name "Art", whatever its
         * memberCount.
         */
        public boolean equals(Object o) {
            DataBean b = (DataBean) o;
            if (id==b.getId()&&name.equals(b.getName())){
                return true;
            }
            return false;

        }
        /**
         * isWaitAudit and setWaitAudit form the property waitAudit for Jackson, while
         * isIsWaitAudit and setIsWaitAudit form isWaitAudit; both pairs read and write the same
         * field, so either JSON key sets it.
         */
        public boolean isWaitAudit() {
            return isWaitAudit;
        }

        public void setWaitAudit(boolean waitAudit) {
            isWaitAudit = waitAudit;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        /**
         * Only the isCanBlock and setCanBlock pair exists, so the JSON key is canBlock.
         */
        public boolean isCanBlock() {
            return canBlock;
        }

        public void setCanBlock(boolean canBlock) {
            this.canBlock = canBlock;
        }

        /**
         * isBlock and setBlock map to the key block, while isIsBlock and setIsBlock further down
         * map to isBlock; both pairs share one field.
         */
        public boolean isBlock() {
            return isBlock;
        }

        public void setBlock(boolean block) {
            isBlock = block;
        }

        /**
         * isTrade and setTrade map to the key trade, and isIsTrade and setIsTrade map to isTrade;
         * both pairs share one field.
         */
        public boolean isTrade() {
            return isTrade;
        }

        public void setTrade(boolean trade) {
            isTrade = trade;
        }

        public boolean isCourse() {
            return isCourse;
        }

        public void setCourse(boolean course) {
            isCourse = course;
        }

        /**
         * admins is a single string rather than a list, stored and parcelled without parsing.
         */
        public String getAdmins() {
            return admins;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getCreator() {
            return creator;
        }

        public int getDefaultTab() {
            return defaultTab;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns -1 unless a level was supplied by JSON, a setter or a Parcel.
         */
        public int getLevel() {
            return level;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public List<BaseUser> getMembers() {
            return members;
        }

        public int getMinLimitLevel() {
            return minLimitLevel;
        }

        public String getName() {
            return name;
        }

        public int getNeedSubsribe() {
            return needSubsribe;
        }

        public List<TopicNoticeBean> getNotices() {
            return notices;
        }

        public int getOrderSeq() {
            return orderSeq;
        }

        public int getReadCount() {
            return readCount;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public int getWorkCount() {
            return workCount;
        }

        public boolean isIsBlock() {
            return isBlock;
        }

        /**
         * isIsBoutique and setIsBoutique are this field's only accessors, so Jackson binds it from
         * the key isBoutique; isToped follows the same pattern.
         */
        public boolean isIsBoutique() {
            return isBoutique;
        }

        public boolean isIsToped() {
            return isToped;
        }

        public boolean isIsTrade() {
            return isTrade;
        }

        public boolean isIsWaitAudit() {
            return isWaitAudit;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setAdmins(String admins) {
            this.admins = admins;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public void setDefaultTab(int defaultTab) {
            this.defaultTab = defaultTab;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsBlock(boolean block) {
            isBlock = block;
        }

        public void setIsBoutique(boolean boutique) {
            isBoutique = boutique;
        }

        public void setIsToped(boolean toped) {
            isToped = toped;
        }

        public void setIsTrade(boolean trade) {
            isTrade = trade;
        }

        public void setIsWaitAudit(boolean waitAudit) {
            isWaitAudit = waitAudit;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public void setMembers(List<BaseUser> members) {
            this.members = members;
        }

        public void setMinLimitLevel(int minLimitLevel) {
            this.minLimitLevel = minLimitLevel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNeedSubsribe(int needSubsribe) {
            this.needSubsribe = needSubsribe;
        }

        public void setNotices(List<TopicNoticeBean> notices) {
            this.notices = notices;
        }

        public void setOrderSeq(int orderSeq) {
            this.orderSeq = orderSeq;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public void setWorkCount(int workCount) {
            this.workCount = workCount;
        }

        /**
         * Returning 0 declares that the Parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor reads back identically. A
         * Parcel has no field names, so adding a field means appending it at the same position in
         * both methods; otherwise every later read shifts, e.g. an int would be read where a
         * string was written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.createTime);
            dest.writeInt(this.memberCount);
            dest.writeString(this.admins);
            dest.writeInt(this.creator);
            dest.writeInt(this.readCount);
            dest.writeInt(this.status);
            dest.writeString(this.coverUrl);
            dest.writeString(this.description);
            dest.writeInt(this.workCount);
            dest.writeString(this.clickUrl);
            dest.writeInt(this.type);
            dest.writeInt(this.orderSeq);
            dest.writeInt(this.defaultTab);
            dest.writeInt(this.level);
            dest.writeInt(this.unreadCount);
            // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte(this.isBoutique ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isToped ? (byte) 1 : (byte) 0);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            // writeTypedList requires Parcelable elements; a null list is written as a -1 length
            // marker.
            dest.writeTypedList(this.notices);
            dest.writeTypedList(this.members);
            dest.writeInt(this.minLimitLevel);
            dest.writeInt(this.needSubsribe);
            // These later flags follow the member list, so they sit after the lists in the
            // constructor too.
            dest.writeByte(this.isCourse ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isTrade ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isBlock ? (byte) 1 : (byte) 0);
            dest.writeByte(this.canBlock ? (byte) 1 : (byte) 0);
            dest.writeInt(this.range);
            dest.writeByte(this.isWaitAudit ? (byte) 1 : (byte) 0);
            // remark is the last value written, matching the last read in the Parcel constructor.
            dest.writeString(this.remark);
        }

        /**
         * Public no-argument constructor used by Jackson and by code building topics directly.
         */
        public DataBean() {
        }

        /**
         * Mirrors writeToParcel step for step; only the order of reads tells the values apart.
         */
        protected DataBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.createTime = in.readString();
            this.memberCount = in.readInt();
            this.admins = in.readString();
            this.creator = in.readInt();
            this.readCount = in.readInt();
            this.status = in.readInt();
            this.coverUrl = in.readString();
            this.description = in.readString();
            this.workCount = in.readInt();
            this.clickUrl = in.readString();
            this.type = in.readInt();
            this.orderSeq = in.readInt();
            this.defaultTab = in.readInt();
            // Overwrites the -1 default with the parcelled value, so -1 comes back only if it was
            // -1 when written.
            this.level = in.readInt();
            this.unreadCount = in.readInt();
            this.isBoutique = in.readByte() != 0;
            this.isToped = in.readByte() != 0;
            this.selected = in.readByte() != 0;
            // A -1 length marker yields null here, not an empty list, so callers still check
            // notices and members for null.
            this.notices = in.createTypedArrayList(TopicNoticeBean.CREATOR);
            this.members = in.createTypedArrayList(BaseUser.CREATOR);
            this.minLimitLevel = in.readInt();
            this.needSubsribe = in.readInt();
            this.isCourse = in.readByte() != 0;
            this.isTrade = in.readByte() != 0;
            this.isBlock = in.readByte() != 0;
            this.canBlock = in.readByte() != 0;
            this.range = in.readInt();
            this.isWaitAudit = in.readByte() != 0;
            this.remark = in.readString();
        }

        /**
         * Required public static CREATOR that the framework uses to rebuild a DataBean or allocate
         * an array of them.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
