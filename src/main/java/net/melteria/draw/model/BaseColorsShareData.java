package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseColorsShareData implements Parcelable {
    public String title; //名称
    public long[] colors; //颜色信息集合，取前20个，未填写的则为-20000000
    public String cardID;

    public String getCardID() {
        return cardID;
    }

    public long[] getColors() {
        return colors;
    }

    public int[] getIntColors()
    {
        if(colors == null)
        {
            int[] ret = new int[20];
            for(int i=0; i<20; i++)
            {
                ret[i] = -20000000;
            }

            return ret;
        }
        else
        {
            int[] ret = new int[20];
            for(int i=0; i<colors.length; i++)
            {
                if(i < 20)
                {
                    ret[i] = (int) colors[i];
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

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setColors(long[] colors) {
        this.colors = colors;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseColorsShareData()
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.cardID);
        dest.writeLongArray(this.colors);
    }

    protected BaseColorsShareData(Parcel in) {
        this.title = in.readString();
        this.cardID = in.readString();
        this.colors = in.createLongArray();
    }

    public static final Parcelable.Creator<BaseColorsShareData> CREATOR = new Parcelable.Creator<BaseColorsShareData>() {
        @Override
        public BaseColorsShareData createFromParcel(Parcel source) {
            return new BaseColorsShareData(source);
        }

        @Override
        public BaseColorsShareData[] newArray(int size) {
            return new BaseColorsShareData[size];
        }
    };
}
