/*
 * Holds a content string and a link for a product share. Jackson or the setters fill it, and
 * Android passes it between components as a Parcelable. writeToParcel writes content and then
 * link, and the protected Parcel constructor reads them back in the same order, while CREATOR
 * calls that constructor.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductShareRemarkModel implements Parcelable {

    private String content;
    private String link;

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ProductShareRemarkModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null is allowed for either string, because Parcel.writeString records null and
        // readString returns it.
        dest.writeString(this.content);
        dest.writeString(this.link);
    }

    /**
     * The read order must mirror writeToParcel; swapping these two lines would swap content and
     * link on the receiving side.
     */
    protected ProductShareRemarkModel(Parcel in) {
        this.content = in.readString();
        this.link = in.readString();
    }

    public static final Creator<ProductShareRemarkModel> CREATOR = new Creator<ProductShareRemarkModel>() {
        @Override
        public ProductShareRemarkModel createFromParcel(Parcel source) {
            return new ProductShareRemarkModel(source);
        }

        @Override
        public ProductShareRemarkModel[] newArray(int size) {
            return new ProductShareRemarkModel[size];
        }
    };
}
