/*
 * Carries a comment image's preview URL, full image URL and pixel size. Jackson binds it from JSON
 * and skips unknown keys, and as a Parcelable it is written and read in one fixed order: preview
 * URL, image URL, width, height.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentImageInfo implements Parcelable {
    private String previewUrl;
    private String imageUrl;
    private int width;
    private int height;

    /**
     * No-arg constructor for Jackson; width and height stay 0 when the JSON omits them.
     */
    public CommentImageInfo() {
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two strings and then two ints; the Parcel constructor below depends on exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.previewUrl);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; swapping width and height in either
     * method would swap them silently, since both are ints.
     */
    protected CommentImageInfo(Parcel in) {
        this.previewUrl = in.readString();
        this.imageUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Looked up by Android under the name CREATOR to rebuild instances and to size arrays of them.
     */
    public static final Parcelable.Creator<CommentImageInfo> CREATOR = new Parcelable.Creator<CommentImageInfo>() {
        @Override
        public CommentImageInfo createFromParcel(Parcel source) {
            return new CommentImageInfo(source);
        }

        @Override
        public CommentImageInfo[] newArray(int size) {
            return new CommentImageInfo[size];
        }
    };
}
