/*
 * Carries a path, size, directory flag, rtype, upload id and mode for a file-creation step;
 * Jackson can fill it from JSON, skipping unknown keys, and Android can pass it between components
 * as a Parcel. writeToParcel and the Parcel constructor form a pair: the constructor must read the
 * six fields in the order and with the types they were written, or later values come back shifted.
 * CREATOR is the hook Android calls to rebuild instances.
 */
package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduCreateFileModel implements Parcelable {

    /**
     * Public no-argument constructor that lets Jackson create the object before calling the
     * setters.
     */
    public BaiduCreateFileModel() {
    }

    public String getIsdir() {
        return isdir;
    }

    public int getMode() {
        return mode;
    }

    public String getPath() {
        return path;
    }

    public int getRtype() {
        return rtype;
    }

    public String getSize() {
        return size;
    }

    public String getUploadid() {
        return uploadid;
    }

    public void setIsdir(String isdir) {
        this.isdir = isdir;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    private String path;
    private String size;
    /**
     * size and isdir are kept as strings here, unlike the numeric size and isdir in
     * CreateResponse.
     */
    private String isdir;
    private int rtype;
    private String uploadid;
    private int mode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.size);
        dest.writeString(this.isdir);
        dest.writeInt(this.rtype);
        dest.writeString(this.uploadid);
        dest.writeInt(this.mode);
    }

    protected BaiduCreateFileModel(Parcel in) {
        this.path = in.readString();
        this.size = in.readString();
        this.isdir = in.readString();
        this.rtype = in.readInt();
        this.uploadid = in.readString();
        this.mode = in.readInt();
    }

    public static final Creator<BaiduCreateFileModel> CREATOR = new Creator<BaiduCreateFileModel>() {
        @Override
        public BaiduCreateFileModel createFromParcel(Parcel source) {
            return new BaiduCreateFileModel(source);
        }

        @Override
        public BaiduCreateFileModel[] newArray(int size) {
            return new BaiduCreateFileModel[size];
        }
    };
}
