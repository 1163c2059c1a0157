/*
 * Holds a time string, the two int counters imCount and sysCount, and a convId string. Jackson
 * fills it, skipping unknown JSON keys, or callers use the setters. It crosses Android component
 * boundaries as a Parcelable, and CREATOR can rebuild it only because writeToParcel and the Parcel
 * constructor agree on field order.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TestModel implements Parcelable{

    /**
     * Android finds this static field by name when unparcelling. createFromParcel hands the Parcel
     * to the protected constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<TestModel> CREATOR = new Creator<TestModel>() {
        @Override
        public TestModel createFromParcel(Parcel in) {
            return new TestModel(in);
        }

        @Override
        public TestModel[] newArray(int size) {
            return new TestModel[size];
        }
    };

    private String time;
    private int imCount;
    private int sysCount;
    private String convId;

    public TestModel() {
    }

    public String getConvId() {
        return convId;
    }

    public int getImCount() {
        return imCount;
    }

    public int getSysCount() {
        return sysCount;
    }

    public String getTime() {
        return time;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public void setImCount(int imCount) {
        this.imCount = imCount;
    }

    public void setSysCount(int sysCount) {
        this.sysCount = sysCount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is time, imCount, sysCount, convId. A Parcel stores no field names, so
        // the constructor must read in exactly this order, and reordering either side misreads
        // every later field.
        dest.writeString(time);
        dest.writeInt(imCount);
        dest.writeInt(sysCount);
        dest.writeString(convId);
    }

    protected TestModel(Parcel in) {
        // Reads mirror the writes one for one. A null string written with writeString comes back
        // as null.
        time = in.readString();
        imCount = in.readInt();
        sysCount = in.readInt();
        convId = in.readString();
    }

}
