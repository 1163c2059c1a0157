package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 防诈防骗-model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafeTipModel implements Parcelable {

    private String proventionDeceive;

    public String getProventionDeceive() {
        return proventionDeceive;
    }

    public void setProventionDeceive(String proventionDeceive) {
        this.proventionDeceive = proventionDeceive;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.proventionDeceive);
    }

    public SafeTipModel() {
    }

    protected SafeTipModel(Parcel in) {
        this.proventionDeceive = in.readString();
    }

    public static final Parcelable.Creator<SafeTipModel> CREATOR = new Parcelable.Creator<SafeTipModel>() {
        @Override
        public SafeTipModel createFromParcel(Parcel source) {
            return new SafeTipModel(source);
        }

        @Override
        public SafeTipModel[] newArray(int size) {
            return new SafeTipModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
