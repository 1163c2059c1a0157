/*
 * Models one collected work, filled from JSON by Jackson and passed between Android components as
 * a Parcelable. The writeToParcel method and the Parcel constructor must stay in step, field for
 * field and in the same order. The selected flag is local UI state that is not written to the
 * parcel.
 */
package net.melteria.draw.model.result.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.work.Work;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectWork implements Parcelable {

    int id;
    int userId;
    int workId;
    String createTime;
    Work work;

    /**
     * Not written by writeToParcel, so an instance rebuilt from a Parcel always starts with
     * selected false.
     */
    boolean selected;

    public CollectWork() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public Work getWork() {
        return work;
    }

    public int getWorkId() {
        return workId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    /**
     * Android's Parcelable contract requires a public static CREATOR; it rebuilds instances
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CollectWork> CREATOR = new Parcelable.Creator<CollectWork>() {
        @Override
        public CollectWork createFromParcel(Parcel c) {
            return new CollectWork(c);
        }

        @Override
        public CollectWork[] newArray(int size) {
            return new CollectWork[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, userId, workId, createTime, work, and the Parcel constructor reads in
        // exactly this order. Reordering either side shifts every later value.
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(workId);
        dest.writeString(createTime);
        // Writes the nested Work through its own Parcelable code, passing the flags along; a null
        // work is allowed by Parcel.
        dest.writeParcelable(work, flags);
    }

    /**
     * Reads fields in the same sequence writeToParcel wrote them, leaving selected at its default
     * of false.
     */
    protected CollectWork(Parcel p) {
        id = p.readInt();
        userId = p.readInt();
        workId = p.readInt();
        createTime = p.readString();
        // Work's class loader is passed so the nested Parcelable's CREATOR can be found.
        work = p.readParcelable(Work.class.getClassLoader());
    }
}
