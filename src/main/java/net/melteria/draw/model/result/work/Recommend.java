package net.melteria.draw.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommend implements Parcelable {
    private int recommendType = -1;
    private int recommendStyle = -1;
    private String recommendTypeName = "";
    private int recommendState;
    @JsonProperty("isRecommended")
    private boolean hasRecommended ;

    public Recommend(){

    }

    public int getRecommendState() {
        return recommendState;
    }

    public int getRecommendStyle() {
        return recommendStyle;
    }


    public int getRecommendType() {
        return recommendType;
    }

    public String getRecommendTypeName() {
        return recommendTypeName;
    }

    public boolean isHasRecommended() {
        return hasRecommended;
    }

    public void setHasRecommended ( boolean hasRecommended ) {
        this.hasRecommended = hasRecommended ;
    }

    public void setRecommendState(int recommendState) {
        this.recommendState = recommendState;
    }


    public void setRecommendStyle(int recommendStyle) {
        this.recommendStyle = recommendStyle;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setRecommendTypeName(String recommendTypeName) {
        this.recommendTypeName = recommendTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recommendType);
        dest.writeInt(this.recommendStyle);
        dest.writeString(this.recommendTypeName);
        dest.writeInt(this.recommendState);
        dest.writeByte(this.hasRecommended ? (byte) 1 : (byte) 0);
    }

    protected Recommend(Parcel in) {
        this.recommendType = in.readInt();
        this.recommendStyle = in.readInt();
        this.recommendTypeName = in.readString();
        this.recommendState = in.readInt();
        this.hasRecommended = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Recommend> CREATOR = new Parcelable.Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel source) {
            return new Recommend(source);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };

}
