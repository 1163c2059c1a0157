/*
 * Base for responses that carry an error number and a message, which QuotaInfo and
 * SdkCloudFileInfo extend. Jackson fills it from JSON and ignores unknown keys, and it can travel
 * as a Parcel with errno written before errmsg.
 */
package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseInfo implements Parcelable {

    public BaseInfo() {
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    private String errmsg;
    /**
     * Defaults to -1 so an errno absent from the JSON is not mistaken for 0.
     */
    private int errno = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
    }

    /**
     * Reads errno then errmsg, matching the order in writeToParcel.
     */
    protected BaseInfo(Parcel in) {
        this.errno = in.readInt();
        this.errmsg = in.readString();
    }

    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel source) {
            return new BaseInfo(source);
        }

        @Override
        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };
}
