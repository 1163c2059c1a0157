/*
 * Holds one browse of a work: workId, a showing flag, a begin time and a stay time, all set by
 * callers. Jackson fills it, ignoring unknown keys, and it moves between components as a
 * Parcelable through CREATOR. toString builds a readable line from decrypted label literals.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkBrowseModel implements Parcelable{

    private int workId;
    private boolean isShowing;
    private long beginBrowseTime;
    private long stayTime;

    public long getBeginBrowseTime() {
        return beginBrowseTime;
    }

    public long getStayTime() {
        return stayTime;
    }

    public int getWorkId() {
        return workId;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setBeginBrowseTime(long beginBrowseTime) {
        this.beginBrowseTime = beginBrowseTime;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    @Override
    public String toString() {
        // Each of the four fields is preceded by a decrypted label literal, and the text ends with
        // a closing brace. The literals are decrypted again on every call.
        return StringCipher.decrypt("Jw4cDyMCDh4dESwfFBUNFRMOAgogCkk=") + workId +
                StringCipher.decrypt("XEEHFzIYDh4HGgZN") + isShowing +
                StringCipher.decrypt("XEEMAQYZDyscGxYDFSQIAwFc") + beginBrowseTime +
                StringCipher.decrypt("XEEdEAAJNQADEVw=")  + stayTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order workId, beginBrowseTime, stayTime, as one int followed by two
        // longs. The constructor must read the same types in the same order.
        dest.writeInt(this.workId);
        dest.writeLong(this.beginBrowseTime);
        dest.writeLong(this.stayTime);
    }

    public WorkBrowseModel() {
    }

    protected WorkBrowseModel(Parcel in) {
        // Reads an int and then two longs, matching writeToParcel.
        this.workId = in.readInt();
        this.beginBrowseTime = in.readLong();
        this.stayTime = in.readLong();
    }

    public static final Parcelable.Creator<WorkBrowseModel> CREATOR = new Parcelable.Creator<WorkBrowseModel>() {
        @Override
        public WorkBrowseModel createFromParcel(Parcel source) {
            return new WorkBrowseModel(source);
        }

        @Override
        public WorkBrowseModel[] newArray(int size) {
            return new WorkBrowseModel[size];
        }
    };
}
