/*
 * Bundles the strings used to share a commodity: its name, a URL, an image URL, a share
 * description and a type description. It is a plain bean with setters and can be parceled. Writing
 * and reading both follow the declaration order of the five string fields.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the other models here it has no annotation telling Jackson to ignore unknown keys, so if
 * it is ever bound from JSON the mapper's own settings decide what happens with unknown keys.
 */
public class CommodityShareData implements Parcelable {
    private String commodityName;
    private String url;
    private String imgUrl;
    private String shareDes;
    private String typeDesc;

    public CommodityShareData() {
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareDes() {
        return shareDes;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five strings in declaration order; a null field is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commodityName);
        dest.writeString(this.url);
        dest.writeString(this.imgUrl);
        dest.writeString(this.shareDes);
        dest.writeString(this.typeDesc);
    }

    /**
     * Public, unlike the protected Parcel constructors in the other models, so code outside
     * CREATOR can also unparcel it, as long as the parcel is positioned at these five strings.
     */
    public CommodityShareData(Parcel in) {
        this.commodityName = in.readString();
        this.url = in.readString();
        this.imgUrl = in.readString();
        this.shareDes = in.readString();
        this.typeDesc = in.readString();
    }

    /**
     * Android rebuilds instances through this field, which must stay public, static and named
     * CREATOR.
     */
    public static final Creator<CommodityShareData> CREATOR = new Creator<CommodityShareData>() {
        @Override
        public CommodityShareData createFromParcel(Parcel source) {
            return new CommodityShareData(source);
        }

        @Override
        public CommodityShareData[] newArray(int size) {
            return new CommodityShareData[size];
        }
    };
}
