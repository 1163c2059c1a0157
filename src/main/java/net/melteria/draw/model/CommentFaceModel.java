/*
 * Holds one pack of face items, with the pack's name, id and path plus a list of FaceItem entries.
 * Jackson fills it through the no-arg constructor and setters, and ignores JSON keys that neither
 * class declares. It can also be sent between Android components as a Parcelable. The pack writer
 * hands the list to FaceItem's own writer, and each Parcel constructor reads fields back in
 * exactly the order they were written, so any field change has to touch both writer and reader.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentFaceModel implements Parcelable {
    private ArrayList<FaceItem> emojiList;

    private String emojiPackName;
    private int emojiPackId;
    private String emojiPath;

    /**
     * Jackson needs this no-arg constructor to create the object before calling the setters; the
     * Parcel constructor below is only for unparceling.
     */
    public CommentFaceModel() {
    }

    public ArrayList<FaceItem> getEmojiList() {
        return emojiList;
    }

    public int getEmojiPackId() {
        return emojiPackId;
    }

    public String getEmojiPackName() {
        return emojiPackName;
    }

    public String getEmojiPath() {
        return emojiPath;
    }

    public void setEmojiList(ArrayList<FaceItem> emojiList) {
        this.emojiList = emojiList;
    }

    public void setEmojiPackId(int emojiPackId) {
        this.emojiPackId = emojiPackId;
    }

    public void setEmojiPackName(String emojiPackName) {
        this.emojiPackName = emojiPackName;
    }

    public void setEmojiPath(String emojiPath) {
        this.emojiPath = emojiPath;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is name, pack id, item list, path; the Parcel constructor must read in this same
     * order or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emojiPackName);
        dest.writeInt(this.emojiPackId);
        // writeTypedList writes a count and then each FaceItem through its writeToParcel; a null
        // list is written as count -1 and comes back as null.
        dest.writeTypedList(this.emojiList);
        dest.writeString(this.emojiPath);
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding the object, so it
     * must keep that name and modifiers.
     */
    public static final Creator<CommentFaceModel> CREATOR = new Creator<CommentFaceModel>() {
        @Override
        public CommentFaceModel createFromParcel(Parcel source) {
            return new CommentFaceModel(source);
        }

        @Override
        public CommentFaceModel[] newArray(int size) {
            return new CommentFaceModel[size];
        }
    };

    protected CommentFaceModel(Parcel in) {
        this.emojiPackName = in.readString();
        this.emojiPackId = in.readInt();
        // FaceItem.CREATOR rebuilds each list entry, reading the fields FaceItem.writeToParcel
        // wrote for it.
        this.emojiList = in.createTypedArrayList(FaceItem.CREATOR);
        this.emojiPath = in.readString();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FaceItem implements Parcelable {
        private int emojiPackId;
        private int id;
        private String name;

        public FaceItem() {
        }

        public int getEmojiPackId() {
            return emojiPackId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setEmojiPackId(int emojiPackId) {
            this.emojiPackId = emojiPackId;
        }

        public void setId(int id) {
            this.id = id;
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
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.emojiPackId);
        }

        protected FaceItem(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.emojiPackId = in.readInt();
        }

        public static final Creator<FaceItem> CREATOR = new Creator<FaceItem>() {
            @Override
            public FaceItem createFromParcel(Parcel source) {
                return new FaceItem(source);
            }

            @Override
            public FaceItem[] newArray(int size) {
                return new FaceItem[size];
            }
        };

        /**
         * Builds a debug string from fixed fragments decrypted at call time, with the id, the
         * quoted name and the pack id between them and a closing brace at the end.
         */
        @Override
        public String toString() {
            return StringCipher.decrypt("NgANASgEBAQVHQVN") + id + StringCipher.decrypt("XEEABQwVXE4=") + name + "'" +
                    StringCipher.decrypt("XEELCQ4aCDkPFwo5FE0=") + emojiPackId +
                    "}";
        }
    }
}
