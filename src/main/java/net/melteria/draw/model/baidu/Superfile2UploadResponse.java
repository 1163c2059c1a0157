package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Superfile2UploadResponse implements Parcelable {

    private int errno;
    private long request_id;
    private String md5;

    public Superfile2UploadResponse() {
    }

    public int getErrno() {
        return errno;
    }

    public String getMd5() {
        return md5;
    }

    public long getRequest_id() {
        return request_id;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRequest_id(long request_id) {
        this.request_id = request_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeLong(this.request_id);
        dest.writeString(this.md5);
    }

    protected Superfile2UploadResponse(Parcel in) {
        this.errno = in.readInt();
        this.request_id = in.readLong();
        this.md5 = in.readString();
    }

    public static final Creator<Superfile2UploadResponse> CREATOR = new Creator<Superfile2UploadResponse>() {
        @Override
        public Superfile2UploadResponse createFromParcel(Parcel source) {
            return new Superfile2UploadResponse(source);
        }

        @Override
        public Superfile2UploadResponse[] newArray(int size) {
            return new Superfile2UploadResponse[size];
        }
    };
}
