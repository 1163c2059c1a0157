/*
 * Holds four strings (name, subName, code and group) set by callers, with no JSON annotation. It
 * is passed as a Parcelable through CREATOR. writeToParcel and the Parcel constructor use one
 * fixed order for the four strings.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoneBean implements Parcelable{

    private String name;
    private String subName;
    private String code;
    private String group;

    public String getCode() {
        return code;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because all four fields are strings, swapping two writes would not fail. It would
        // silently exchange their values on the receiving side, so keep this order identical to
        // the constructor's reads.
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeString(this.code);
        dest.writeString(this.group);
    }

    public ZoneBean() {
    }

    protected ZoneBean(Parcel in) {
        // Reads name, subName, code and group in write order. Any field that was null when written
        // comes back as null.
        this.name = in.readString();
        this.subName = in.readString();
        this.code = in.readString();
        this.group = in.readString();
    }

    public static final Parcelable.Creator<ZoneBean> CREATOR = new Parcelable.Creator<ZoneBean>() {
        @Override
        public ZoneBean createFromParcel(Parcel source) {
            return new ZoneBean(source);
        }

        @Override
        public ZoneBean[] newArray(int size) {
            return new ZoneBean[size];
        }
    };
}
