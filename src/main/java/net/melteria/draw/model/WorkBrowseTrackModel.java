/*
 * Holds a tracking record with three ints (type, action, thirdId) and one long, extData. Jackson
 * fills it, ignoring unknown keys, and it is passed between components as a Parcelable. Parcelling
 * writes and reads the four values in one fixed order, and CREATOR uses that order to rebuild
 * instances.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkBrowseTrackModel implements Parcelable {

    private int type;
    private int action;
    private int thirdId;
    /**
     * extData is the only long, so the Parcel carries three ints followed by a long. Changing its
     * type means changing both writeLong and readLong.
     */
    private long extData;

    public int getAction() {
        return action;
    }

    public long getExtData() {
        return extData;
    }

    public int getThirdId() {
        return thirdId;
    }

    public int getType() {
        return type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setExtData(long extData) {
        this.extData = extData;
    }

    public void setThirdId(int thirdId) {
        this.thirdId = thirdId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each field is labelled with a decrypted literal and the text ends with a closing brace.
        // All four literals are decrypted on every call.
        return StringCipher.decrypt("Jw4cDyMCDh4dETUCERMKIwsFFQ0SGg0RFU0=") + type +
                StringCipher.decrypt("XEEPBxUZDgdT") + action +
                StringCipher.decrypt("XEEaDAgCBSAKSQ==")  + thirdId +
                StringCipher.decrypt("XEELHBU0AB0PSQ==") + extData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, action, thirdId, extData. The Parcel constructor reads in this exact
        // order, since a Parcel keeps no names.
        dest.writeInt(this.type);
        dest.writeInt(this.action);
        dest.writeInt(this.thirdId);
        dest.writeLong(this.extData);
    }

    public WorkBrowseTrackModel() {
    }

    protected WorkBrowseTrackModel(Parcel in) {
        // Reads three ints and then a long, in the order writeToParcel wrote them.
        this.type = in.readInt();
        this.action = in.readInt();
        this.thirdId = in.readInt();
        this.extData = in.readLong();
    }

    public static final Parcelable.Creator<WorkBrowseTrackModel> CREATOR = new Parcelable.Creator<WorkBrowseTrackModel>() {
        @Override
        public WorkBrowseTrackModel createFromParcel(Parcel source) {
            return new WorkBrowseTrackModel(source);
        }

        @Override
        public WorkBrowseTrackModel[] newArray(int size) {
            return new WorkBrowseTrackModel[size];
        }
    };
}
