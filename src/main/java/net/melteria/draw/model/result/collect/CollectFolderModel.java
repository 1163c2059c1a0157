/*
 * Describes one collection folder that Jackson can build from JSON and Android can pass between
 * components as a Parcel. The parcel constructor and writeToParcel must read and write the same
 * fields in the same order, and CREATOR is the hook Android uses to rebuild the object. The
 * selected flag travels in the parcel too, so a picker's choice survives being passed along.
 */
package net.melteria.draw.model.result.collect;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A collection folder: its name and description, how many works it holds, and the last works
 * collected into it (for the folder's cover row).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectFolderModel implements Parcelable {
    private int id;
    private int userId;
    private String name;
    private String description;
    private int workCount;
    /**
     * Parcelled as a typed list of CollectWork, so CollectWork must stay Parcelable with its own
     * CREATOR.
     */
    private ArrayList<CollectWork> collectedList;
    private boolean selected;

    public CollectFolderModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a field added on one side but
     * not the other shifts every later read.
     */
    protected CollectFolderModel(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        name = in.readString();
        description = in.readString();
        workCount = in.readInt();
        collectedList = in.createTypedArrayList(CollectWork.CREATOR);
        // The boolean travels as a byte, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<CollectFolderModel> CREATOR = new Creator<CollectFolderModel>() {
        @Override
        public CollectFolderModel createFromParcel(Parcel in) {
            return new CollectFolderModel(in);
        }

        @Override
        public CollectFolderModel[] newArray(int size) {
            return new CollectFolderModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(workCount);
        // A null list is written so that createTypedArrayList reads it back as null, not as an
        // empty list.
        dest.writeTypedList(collectedList);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public ArrayList<CollectWork> getCollectedList() {
        return collectedList;
    }

    public void setCollectedList(ArrayList<CollectWork> collectedList) {
        this.collectedList = collectedList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
