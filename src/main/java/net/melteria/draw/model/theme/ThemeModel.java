package net.melteria.draw.model.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.theme.UiMode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeModel implements Parcelable {

    private int id;
    private String name;
    private String tag;
    private String color;
    private int minVipLevel;
    private String url;
    private String cover;
    private ArrayList<String> previewImages;
    private boolean selected;
    private boolean customTheme;

    public static final Parcelable.Creator<ThemeModel> CREATOR = new Parcelable.Creator<ThemeModel>() {
        @Override
        public ThemeModel createFromParcel(Parcel source) {
            return new ThemeModel(source);
        }

        @Override
        public ThemeModel[] newArray(int size) {
            return new ThemeModel[size];
        }
    };

    public ThemeModel() {
    }

    public String getColor() {
        return color;
    }

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public int getMinVipLevel() {
        return minVipLevel;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPreviewImages() {
        return previewImages;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCustomTheme() {
        return customTheme;
    }

    @JsonIgnore
    public boolean isNightTheme() {
        return id == UiMode.NIGHT.ordinal();
    }

    public boolean isSelected() {
        return selected;
    }

    @JsonIgnore
    public boolean isVipTheme() {
        return id >= 2;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCustomTheme(boolean customTheme) {
        this.customTheme = customTheme;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinVipLevel(int minVipLevel) {
        this.minVipLevel = minVipLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewImages(ArrayList<String> previewImages) {
        this.previewImages = previewImages;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tag);
        dest.writeString(this.color);
        dest.writeInt(this.minVipLevel);
        dest.writeString(this.url);
        dest.writeString(this.cover);
        dest.writeStringList(this.previewImages);
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.customTheme ? 1 : 0));
    }

    protected ThemeModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.tag = in.readString();
        this.color = in.readString();
        this.minVipLevel = in.readInt();
        this.url = in.readString();
        this.cover = in.readString();
        this.previewImages = in.createStringArrayList();
        this.selected = in.readByte() != 0;
        this.customTheme = in.readByte() != 0;
    }
}
