/*
 * Carries one image path for a work's cover; Jackson binds it from JSON with unknown keys ignored,
 * and it travels through a Parcel as a single string written and read at the same position.
 */
package net.melteria.draw.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkCover implements Parcelable {

    /**
     * imgPath : 图片路径
     */

    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgPath);
    }

    public WorkCover() {
    }

    /**
     * Reads the single string writeToParcel wrote, so a null imgPath comes back null.
     */
    protected WorkCover(Parcel in) {
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<WorkCover> CREATOR = new Parcelable.Creator<WorkCover>() {
        @Override
        public WorkCover createFromParcel(Parcel source) {
            return new WorkCover(source);
        }

        @Override
        public WorkCover[] newArray(int size) {
            return new WorkCover[size];
        }
    };
}
