/*
 * Parcelable record of one chooser place (its id, the id of the place containing it, and its
 * name), so it can travel between Android components.
 */
package com.prinelia.addresschoose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place of the address chooser (country, province, city or district) and the id of the place
 * it lies in.
 */
public class Area implements Parcelable {
    private int id;
    private int parentId;
    private String name;

    /**
     * Leaves both ids at 0 and the name null until the setters run.
     */
    public Area() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (id, parentId, name); changing one
     * order without the other mixes up the values.
     */
    protected Area(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(name);
    }

    /**
     * Lets Android rebuild an Area, or an array of them, from a parcel.
     */
    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
