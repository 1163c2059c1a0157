/*
 * Holds the same leave-message request fields as LeaveMessageData plus two cached values: a
 * showMessage flag (true by default) and a leaveTime long (0 by default). It can be passed between
 * Android components as a Parcelable. The Parcel format is eight values in a fixed order shared by
 * writeToParcel and the Parcel constructor, so the two methods must be changed together.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 带以前缓存的留言请求参数
 */
public class LocalLeaveMessageData implements Parcelable {

    private int userId;
    private int productId;
    private String title;
    private String coverUrl;
    private String minPrice;
    private String maxPrice;
    /**
     * Defaults to true both for new objects and for any object whose flag is never set.
     */
    private boolean showMessage = true;
    /**
     * A value of 0 means it was never set, because both the default and an unset field give 0.
     */
    private long leaveTime = 0;

    public LocalLeaveMessageData() {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is two ints, four strings, one byte and one long. The constructor below
        // reads them in that same sequence.
        dest.writeInt(this.userId);
        dest.writeInt(this.productId);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeString(this.minPrice);
        dest.writeString(this.maxPrice);
        // Parcel is written here as one byte: 1 for true and 0 for false.
        dest.writeByte(this.showMessage ? (byte) 1 : (byte) 0);
        dest.writeLong(this.leaveTime);
    }

    /**
     * Each read must match the type and position of the write. Reading a long before the byte
     * would shift the data and corrupt showMessage and leaveTime.
     */
    protected LocalLeaveMessageData(Parcel in) {
        this.userId = in.readInt();
        this.productId = in.readInt();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.minPrice = in.readString();
        this.maxPrice = in.readString();
        // Only the byte 1 turns back into true, so true goes out as 1 and comes back as true, and
        // any other byte reads as false.
        this.showMessage = in.readByte() == 1;
        this.leaveTime = in.readLong();
    }

    public static final Parcelable.Creator<LocalLeaveMessageData> CREATOR = new Parcelable.Creator<LocalLeaveMessageData>() {
        @Override
        public LocalLeaveMessageData createFromParcel(Parcel source) {
            return new LocalLeaveMessageData(source);
        }

        @Override
        public LocalLeaveMessageData[] newArray(int size) {
            return new LocalLeaveMessageData[size];
        }
    };
}
