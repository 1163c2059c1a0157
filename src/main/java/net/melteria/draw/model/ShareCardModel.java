package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.utils.ShareUtils;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareCardModel implements Parcelable {

    private int type;
    private int id;
    private String title;
    private String coverUrl;
    private String description;
    private String link;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPublishDesc() {

        String result = "";
        if (type == 1) {
            String linkText = ShareUtils.buildLinkText(link, StringCipher.decrypt("k+Hk") + title + StringCipher.decrypt("k+Hl"));
            result = ShareUtils.formatPublishDesc(ShareUtils.ShareType.LINK_ONE, linkText);
        } else if (type == 2) {
            result = ShareUtils.formatIdDesc(ShareUtils.ShareType.ID_TWO, StringCipher.decrypt("k+Hk") + title + StringCipher.decrypt("k+Hl"), id, -1);
        } else if (type == 3) {
            result = ShareUtils.formatIdDesc(ShareUtils.ShareType.ID_THREE, StringCipher.decrypt("Uw==") + title + StringCipher.decrypt("Uw=="), id, -1);
        } else if (type == 4) {
            String linkText = ShareUtils.buildLinkText(link, StringCipher.decrypt("k+Hk") + title + StringCipher.decrypt("k+Hl"));
            result = ShareUtils.formatPublishDesc(ShareUtils.ShareType.LINK_FOUR, linkText);
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeString(this.description);
        dest.writeString(this.link);
    }

    public ShareCardModel() {
    }

    protected ShareCardModel(Parcel in) {
        this.type = in.readInt();
        this.id = in.readInt();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.description = in.readString();
        this.link = in.readString();
    }

    public static final Parcelable.Creator<ShareCardModel> CREATOR = new Parcelable.Creator<ShareCardModel>() {
        @Override
        public ShareCardModel createFromParcel(Parcel source) {
            return new ShareCardModel(source);
        }

        @Override
        public ShareCardModel[] newArray(int size) {
            return new ShareCardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
