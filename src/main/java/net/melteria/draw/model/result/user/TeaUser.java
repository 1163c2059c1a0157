/*
 * Adds a paintCount to the shared user model and extends its parcel format by one trailing int.
 */
package net.melteria.draw.model.result.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeaUser extends BaseUser {
    private int paintCount;

    public TeaUser() {
    }

    public int getPaintCount() {
        return paintCount;
    }

    public void setPaintCount(int paintCount) {
        this.paintCount = paintCount;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must go first, since the Parcel constructor calls super(in) before
        // reading paintCount; swapping these lines would misalign every read.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.paintCount);
    }

    protected TeaUser(Parcel in) {
        super(in);
        this.paintCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a parcelled TeaUser come back as a TeaUser with its paintCount; BaseUser.CREATOR would
     * build only the base fields.
     */
    public static final Parcelable.Creator<TeaUser> CREATOR = new Parcelable.Creator<TeaUser>() {
        @Override
        public TeaUser createFromParcel(Parcel source) {
            return new TeaUser(source);
        }

        @Override
        public TeaUser[] newArray(int size) {
            return new TeaUser[size];
        }
    };
}
