/*
 * Holds storage quota figures (total, used, free) and an expire flag parsed by Jackson, and
 * inherits errno and errmsg from BaseInfo.
 */
package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotaInfo extends BaseInfo {

    public QuotaInfo() {
    }

    public long getFree() {
        return free;
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public void setFree(long free) {
        this.free = free;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    private long total;
    private boolean expire;
    private long used;
    private long free;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only this class's four fields and does not call super. The inherited errno and errmsg
     * are not in the parcel, so a rebuilt copy has BaseInfo's defaults of -1 and null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.total);
        // The flag is stored as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.expire ? (byte) 1 : (byte) 0);
        dest.writeLong(this.used);
        dest.writeLong(this.free);
    }

    protected QuotaInfo(Parcel in) {
        this.total = in.readLong();
        this.expire = in.readByte() != 0;
        this.used = in.readLong();
        this.free = in.readLong();
    }

    /**
     * Declared here so Android finds a CREATOR that builds QuotaInfo, not the one inherited from
     * BaseInfo.
     */
    public static final Creator<QuotaInfo> CREATOR = new Creator<QuotaInfo>() {
        @Override
        public QuotaInfo createFromParcel(Parcel source) {
            return new QuotaInfo(source);
        }

        @Override
        public QuotaInfo[] newArray(int size) {
            return new QuotaInfo[size];
        }
    };
}
