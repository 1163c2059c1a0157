/*
 * Models a topic's member list from JSON, with each member able to cross an Android Parcel. The
 * outer bean holds the list, created empty on first read when absent, and a dataType string.
 * DataBean holds one membership record with the member's BaseUser, and its writeToParcel and
 * Parcel constructor must keep the same field order.
 */
package net.melteria.draw.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicMemberBean extends ResultBase {
    private List<DataBean> data;
    private String dataType;

    /**
     * On first call with no data, creates and stores an empty ArrayList, so callers always get a
     * list to loop over or add to, and additions stay in this bean. A later setData(null) makes
     * the next call create a fresh empty list.
     */
    public List<DataBean> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public String getDataType() {
        return dataType;
    }



    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Parcelable {
        private String createTime;
        private int factionId;
        private int id;
        private int level;
        private int memberId;
        /**
         * Parcelled with writeParcelable, which records the object's class name alongside its data
         * so readParcelable can rebuild it.
         */
        private BaseUser user;


        /**
         * Starts as an empty string, so a member whose JSON has no title returns "" rather than
         * null; an explicit JSON null or a null read from a Parcel still yields null.
         */
        private String title = "";

        public DataBean() {
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getFactionId() {
            return factionId;
        }

        public int getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getTitle() {
            return title;
        }

        public BaseUser getUser() {
            return user;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFactionId(int factionId) {
            this.factionId = factionId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUser(BaseUser user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.factionId);
            dest.writeInt(this.memberId);
            dest.writeInt(this.level);
            dest.writeString(this.createTime);
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.title);
        }

        protected DataBean(Parcel in) {
            this.id = in.readInt();
            this.factionId = in.readInt();
            this.memberId = in.readInt();
            this.level = in.readInt();
            this.createTime = in.readString();
            // BaseUser's class loader is passed so the recorded class name can be resolved; a user
            // written as null is read back as null.
            this.user = in.readParcelable(BaseUser.class.getClassLoader());
            this.title = in.readString();
        }

        /**
         * Required public static CREATOR that the framework uses to rebuild a member record or
         * allocate an array of them.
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
