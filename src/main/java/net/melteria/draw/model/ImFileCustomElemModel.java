/*
 * Holds the extra flag carried with file messages. It can be decoded by Jackson or passed between
 * Android components as a Parcelable, and in both cases the single int isNotify is carried.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 附加im参数（文件消息使用）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImFileCustomElemModel implements Parcelable {

    public ImFileCustomElemModel() {

    }

    /**
     * Starts at 1 for both the no-argument constructor and Jackson, so a JSON message without
     * isNotify keeps 1.
     */
    private int isNotify = 1;

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the only field. The Parcel constructor reads exactly one int back, so the two
        // must change together.
        dest.writeInt(isNotify);
    }

    protected ImFileCustomElemModel(Parcel in) {
        isNotify = in.readInt();
    }

    /**
     * Required by the Parcelable contract. createFromParcel calls the protected Parcel
     * constructor, and newArray creates a typed array.
     */
    public static final Creator<ImFileCustomElemModel> CREATOR = new Creator<ImFileCustomElemModel>() {
        @Override
        public ImFileCustomElemModel createFromParcel(Parcel in) {
            return new ImFileCustomElemModel(in);
        }

        @Override
        public ImFileCustomElemModel[] newArray(int size) {
            return new ImFileCustomElemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
