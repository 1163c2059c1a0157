/*
 * Holds one extra column for a work: workId, an int columnType and a string columnValue. Jackson
 * fills it, ignoring unknown keys, and it is passed as a Parcelable. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR relies on it to rebuild an instance.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkExt implements Parcelable{

    private int workId;
    private int columnType;
    private String columnValue;

    public int getColumnType() {
        return columnType;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public int getWorkId() {
        return workId;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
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
        // Two ints then a string, in the order workId, columnType, columnValue. The Parcel
        // constructor has to consume them in that order.
        dest.writeInt(this.workId);
        dest.writeInt(this.columnType);
        dest.writeString(this.columnValue);
    }

    public WorkExt() {
    }

    protected WorkExt(Parcel in) {
        // Mirrors writeToParcel. A null columnValue written by writeString is read back as null.
        this.workId = in.readInt();
        this.columnType = in.readInt();
        this.columnValue = in.readString();
    }

    public static final Parcelable.Creator<WorkExt> CREATOR = new Parcelable.Creator<WorkExt>() {
        @Override
        public WorkExt createFromParcel(Parcel source) {
            return new WorkExt(source);
        }

        @Override
        public WorkExt[] newArray(int size) {
            return new WorkExt[size];
        }
    };
}
