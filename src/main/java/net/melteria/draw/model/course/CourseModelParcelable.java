/*
 * Carries a course's id, name, cover and a chosen flag between screens as a Parcelable.
 * writeToParcel writes the four fields, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package net.melteria.draw.model.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The course a work is published into: passed to the publish screen with whether it is chosen.
 */
public class CourseModelParcelable implements Parcelable {

    private int id;
    private String name;
    private String coverUrl;
    private boolean select;

    /**
     * Empty constructor for building the object in code and setting the fields one by one.
     */
    public CourseModelParcelable() {
    }

    /**
     * Order must match writeToParcel: id, name, cover, then the flag; a mismatch shifts every
     * later read.
     */
    protected CourseModelParcelable(Parcel in) {
        id = in.readInt();
        name = in.readString();
        coverUrl = in.readString();
        select = in.readByte() != 0;
    }

    public static final Creator<CourseModelParcelable> CREATOR = new Creator<CourseModelParcelable>() {
        @Override
        public CourseModelParcelable createFromParcel(Parcel in) {
            return new CourseModelParcelable(in);
        }

        @Override
        public CourseModelParcelable[] newArray(int size) {
            return new CourseModelParcelable[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(coverUrl);
        // The flag goes out as a 1 or 0 byte; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
