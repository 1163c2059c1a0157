/*
 * Carries the product details used for a leave-message request: user and product ids, title, cover
 * URL, and the minimum and maximum prices as strings. It can be passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor use the same fixed order of two ints
 * followed by four strings. That order is the whole wire format, so adding, removing or reordering
 * a field means changing both methods the same way.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 留言请求参数
 */
public class LeaveMessageData implements Parcelable {
    private int userId;
    private int productId;
    private String title;
    private String coverUrl;
    /**
     * The prices are kept as strings, so no number parsing or rounding happens here, and the
     * min/max order is not checked.
     */
    private String minPrice;
    private String maxPrice;

    public LeaveMessageData() {
    }

    public String getCoverUrl() {
        return coverUrl;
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

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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
        // The order is userId, productId, title, coverUrl, minPrice, maxPrice. Parcel does not
        // store field names, so this order must match the reading constructor exactly.
        dest.writeInt(this.userId);
        dest.writeInt(this.productId);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeString(this.minPrice);
        dest.writeString(this.maxPrice);
    }

    /**
     * Reads the values back in the write order. Swapping two readString calls would silently put,
     * for example, the title into coverUrl.
     */
    protected LeaveMessageData(Parcel in) {
        this.userId = in.readInt();
        this.productId = in.readInt();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.minPrice = in.readString();
        this.maxPrice = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<LeaveMessageData> CREATOR = new Parcelable.Creator<LeaveMessageData>() {
        @Override
        public LeaveMessageData createFromParcel(Parcel source) {
            return new LeaveMessageData(source);
        }

        @Override
        public LeaveMessageData[] newArray(int size) {
            return new LeaveMessageData[size];
        }
    };
}
