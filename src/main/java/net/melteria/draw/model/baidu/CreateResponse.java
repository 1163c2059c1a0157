/*
 * Carries the result of a file creation: an error number, a file-system id, a path, an MD5, a
 * category, a size, a directory flag, and creation and modification times. Jackson fills it from
 * JSON and skips unknown keys, and Android can move it as a Parcel. It does not extend BaseInfo,
 * so it has no errmsg and its errno starts at 0 rather than -1.
 */
package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateResponse implements Parcelable {

    public int getCategory() {
        return category;
    }

    public long getCtime() {
        return ctime;
    }

    public int getErrno() {
        return errno;
    }

    public long getFs_id() {
        return fs_id;
    }

    public int getIsdir() {
        return isdir;
    }

    public String getMd5() {
        return md5;
    }

    public long getMtime() {
        return mtime;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setFs_id(long fs_id) {
        this.fs_id = fs_id;
    }

    public void setIsdir(int isdir) {
        this.isdir = isdir;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Has no initializer, so a missing errno reads as 0, the same as an explicit 0.
     */
    private int errno;
    private long fs_id;
    private String path;
    private String md5;
    private int category;
    private long size;
    private int isdir;
    private long ctime;
    private long mtime;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in declaration order. Ints and longs must keep their widths here and
     * in the reader, since reading an int where a long was written shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeLong(this.fs_id);
        dest.writeString(this.path);
        dest.writeString(this.md5);
        dest.writeInt(this.category);
        dest.writeLong(this.size);
        dest.writeInt(this.isdir);
        dest.writeLong(this.ctime);
        dest.writeLong(this.mtime);
    }

    /**
     * Public no-argument constructor that Jackson uses before applying the setters.
     */
    public CreateResponse() {
    }

    protected CreateResponse(Parcel in) {
        this.errno = in.readInt();
        this.fs_id = in.readLong();
        this.path = in.readString();
        this.md5 = in.readString();
        this.category = in.readInt();
        this.size = in.readLong();
        this.isdir = in.readInt();
        this.ctime = in.readLong();
        this.mtime = in.readLong();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances.
     */
    public static final Creator<CreateResponse> CREATOR = new Creator<CreateResponse>() {
        @Override
        public CreateResponse createFromParcel(Parcel source) {
            return new CreateResponse(source);
        }

        @Override
        public CreateResponse[] newArray(int size) {
            return new CreateResponse[size];
        }
    };
}
