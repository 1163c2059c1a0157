/*
 * Holds the result of a VIP order query. Its data is one DataBean with id, vipId, userId and
 * toUserId, plus amount, payType, platform, app, status, thirdId and two time strings. DataBean is
 * Parcelable so an order can be handed between Android components. Its writeToParcel and Parcel
 * constructor share one fixed field sequence that both must keep.
 */
package net.melteria.draw.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VipQueryOrderResult extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Parcelable {

        /**
         * Every int field below reads 0 when its key is missing from the JSON.
         */
        private int amount;
        private int app;
        private String createTime;
        private int id;
        private String payTime;
        private int payType;
        private int platform;
        private int status;
        private String thirdId;
        private int toUserId;
        private int userId;
        private int vipId;

        public int getAmount() {
            return amount;
        }

        public int getApp() {
            return app;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public String getPayTime() {
            return payTime;
        }

        public int getPayType() {
            return payType;
        }

        public int getPlatform() {
            return platform;
        }

        public int getStatus() {
            return status;
        }

        public String getThirdId() {
            return thirdId;
        }

        public int getToUserId() {
            return toUserId;
        }

        public int getUserId() {
            return userId;
        }

        public int getVipId() {
            return vipId;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setApp(int app) {
            this.app = app;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        /**
         * Jackson builds the bean through this no-arg constructor before calling setters; the
         * protected Parcel constructor is used by CREATOR.
         */
        public DataBean() {
        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes twelve values in the sequence id, vipId, toUserId, userId, createTime, payTime,
         * status, thirdId, amount, payType, app, platform, which differs from declaration order. A
         * Parcel stores values without names, so swapping two ints here without swapping the reads
         * would silently load, for example, payType's value into amount.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.vipId);
            dest.writeInt(this.toUserId);
            dest.writeInt(this.userId);
            // writeString accepts null and readString returns it as null, so a missing time
            // survives the round trip.
            dest.writeString(this.createTime);
            dest.writeString(this.payTime);
            dest.writeInt(this.status);
            dest.writeString(this.thirdId);
            dest.writeInt(this.amount);
            dest.writeInt(this.payType);
            dest.writeInt(this.app);
            dest.writeInt(this.platform);
        }

        /**
         * Reads back in exactly the writeToParcel sequence; a field added there must be read here
         * at the same position, or every later value shifts by one slot.
         */
        protected DataBean(Parcel in) {
            this.id = in.readInt();
            this.vipId = in.readInt();
            this.toUserId = in.readInt();
            this.userId = in.readInt();
            this.createTime = in.readString();
            this.payTime = in.readString();
            this.status = in.readInt();
            this.thirdId = in.readString();
            this.amount = in.readInt();
            this.payType = in.readInt();
            this.app = in.readInt();
            this.platform = in.readInt();
        }

        /**
         * Android finds this static CREATOR by name to rebuild a DataBean; newArray serves typed
         * arrays of it.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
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
