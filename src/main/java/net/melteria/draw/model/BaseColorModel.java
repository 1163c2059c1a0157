package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseColorModel implements Parcelable {
    private boolean defaultTag; //是否为内置默认
    private boolean systemColor; //是否为系统色板
    private String title; //色板标题
    private int[] colors; //具体色值信息
    private String cardID; //色板ID
    private long createTime;

    public String getCardID() {
        return cardID;
    }

    public int[] getColors() {
        return colors;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long[] getLongColors()
    {
        if(colors == null)
        {
            long[] ret = new long[20];
            for(int i=0; i<20; i++)
            {
                ret[i] = -20000000;
            }

            return ret;
        }
        else
        {
            long[] ret = new long[20];
            for(int i=0; i<colors.length; i++)
            {
                if(i < 20)
                {
                    ret[i] = colors[i];
                }
            }

            if(colors.length < 20)
            {
                for(int i=colors.length; i<20; i++)
                {
                    ret[i] = -20000000;
                }
            }

            return ret;
        }
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefaultTag() {
        return defaultTag;
    }

    public boolean isSystemColor() {
        return systemColor;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultTag(boolean defaultTag) {
        this.defaultTag = defaultTag;
    }

    public void setSystemColor(boolean systemColor) {
        this.systemColor = systemColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseColorModel()
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.defaultTag ? 1 : 0));
        dest.writeByte((byte) (this.systemColor ? 1 : 0));
        dest.writeString(this.title);
        dest.writeIntArray(this.colors);
        dest.writeString(this.cardID);
        dest.writeLong(this.createTime);
    }

    protected BaseColorModel(Parcel in) {
        this.defaultTag = in.readByte() != 0;
        this.systemColor = in.readByte() != 0;
        this.title = in.readString();
        this.colors = in.createIntArray();
        this.cardID = in.readString();
        this.createTime = in.readLong();
    }

    public static final Parcelable.Creator<BaseColorModel> CREATOR = new Parcelable.Creator<BaseColorModel>() {
        @Override
        public BaseColorModel createFromParcel(Parcel source) {
            return new BaseColorModel(source);
        }

        @Override
        public BaseColorModel[] newArray(int size) {
            return new BaseColorModel[size];
        }
    };
}
