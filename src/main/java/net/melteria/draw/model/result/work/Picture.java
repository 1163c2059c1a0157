package net.melteria.draw.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Picture  implements Parcelable {
    protected String imgPath;
    protected int width;
    protected int height;
    protected String filePath;
    protected String device;
    protected int totalLineCount;
    protected int paintVer;
    protected int coverWidth;
    protected int coverHeight;
    protected String noWmPath;
    protected String orgPath;
    protected String orgWmPath;
    protected String wmPath;
    protected int paintPkgSize;
    protected String videoPath;
    protected int animFrameCount;

    private int workId;
    private int type;
    private int imgId;
    private String localImgPath;
    private boolean isJoin;
    private int id;

    private int hasSound ;

    public Picture() {

    }

    public int getAnimFrameCount() {
        return animFrameCount;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public String getDevice() {
        return device;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHasSound() {
        return hasSound;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public String getNoWmPath() {
        return noWmPath;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public String getOrgWmPath() {
        return orgWmPath;
    }

    public int getPaintPkgSize() {
        return paintPkgSize;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public int getTotalLineCount() {
        return totalLineCount;
    }

    public int getType() {
        return type;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getWidth() {
        return width;
    }

    public String getWmPath() {
        return wmPath;
    }

    public int getWorkId() {
        return workId;
    }

    public boolean isIsJoin() {
        return isJoin;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setAnimFrameCount(int animFrameCount) {
        this.animFrameCount = animFrameCount;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHasSound(int hasSound) {
        this.hasSound = hasSound;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public void setNoWmPath(String noWmPath) {
        this.noWmPath = noWmPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public void setOrgWmPath(String orgWmPath) {
        this.orgWmPath = orgWmPath;
    }

    public void setPaintPkgSize(int paintPkgSize) {
        this.paintPkgSize = paintPkgSize;
    }

    public void setPaintVer(int paintVer) {
        this.paintVer = paintVer;
    }

    public void setTotalLineCount(int totalLineCount) {
        this.totalLineCount = totalLineCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWmPath(String wmPath) {
        this.wmPath = wmPath;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.filePath);
        dest.writeString(this.device);
        dest.writeInt(this.totalLineCount);
        dest.writeInt(this.paintVer);
        dest.writeInt(this.coverWidth);
        dest.writeInt(this.coverHeight);
        dest.writeString(this.noWmPath);
        dest.writeString(this.orgPath);
        dest.writeString(this.orgWmPath);
        dest.writeString(this.wmPath);
        dest.writeInt(this.paintPkgSize);
        dest.writeString(this.videoPath);
        dest.writeInt(this.animFrameCount);
        dest.writeInt(this.workId);
        dest.writeInt(this.type);
        dest.writeInt(this.imgId);
        dest.writeString(this.localImgPath);
        dest.writeByte(this.isJoin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeInt(this.hasSound);
    }

    protected Picture(Parcel in) {
        this.imgPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.filePath = in.readString();
        this.device = in.readString();
        this.totalLineCount = in.readInt();
        this.paintVer = in.readInt();
        this.coverWidth = in.readInt();
        this.coverHeight = in.readInt();
        this.noWmPath = in.readString();
        this.orgPath = in.readString();
        this.orgWmPath = in.readString();
        this.wmPath = in.readString();
        this.paintPkgSize = in.readInt();
        this.videoPath = in.readString();
        this.animFrameCount = in.readInt();
        this.workId = in.readInt();
        this.type = in.readInt();
        this.imgId = in.readInt();
        this.localImgPath = in.readString();
        this.isJoin = in.readByte() != 0;
        this.id = in.readInt();
        this.hasSound = in.readInt();
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };



}
