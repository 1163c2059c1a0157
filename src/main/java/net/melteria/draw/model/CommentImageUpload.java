/*
 * Describes one image attached to a comment upload: a remote URL, a local image reference and the
 * pixel size. Jackson maps everything except the local image to and from JSON. Parceling carries
 * all four fields, so the local image still survives passing between Android components.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentImageUpload implements Parcelable {
    private String imageUrl;
    /**
     * Jackson skips this field both ways, so it never reaches or comes from the JSON payload.
     * writeToParcel still writes it, so it is kept across a parcel round trip.
     */
    @JsonIgnore
    private String localImage;
    private int width;
    private int height;


    public CommentImageUpload() {
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalImage() {
        return localImage;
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

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is image URL, local image, width, height, and the Parcel constructor reads in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.localImage);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * A string in either position may be null; Parcel writes and reads a null string as null, so a
     * missing local image stays missing.
     */
    protected CommentImageUpload(Parcel in) {
        this.imageUrl = in.readString();
        this.localImage = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<CommentImageUpload> CREATOR = new Creator<CommentImageUpload>() {
        @Override
        public CommentImageUpload createFromParcel(Parcel source) {
            return new CommentImageUpload(source);
        }

        @Override
        public CommentImageUpload[] newArray(int size) {
            return new CommentImageUpload[size];
        }
    };
}
