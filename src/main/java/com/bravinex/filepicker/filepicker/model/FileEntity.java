/*
 * Represents one entry in a file picker list, backed by either a java.io.File or a DocumentFile,
 * with the fromDocument flag choosing which one getSource and isDirectory consult. Display data
 * (name, size, thumbnail path, type) and the selected state are held alongside. Entries travel
 * between Android components as Parcelables: the fields are written in a fixed order that the
 * Parcel constructor reads back in that same order. Two entries are equal when their paths are
 * equal.
 */
package com.bravinex.filepicker.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class FileEntity implements Parcelable {
    private File file;
    private DocumentFile documentFile;
    /**
     * Picks which of the two source fields is in use; the path-and-source constructors set exactly
     * one of them and leave the other null.
     */
    private boolean fromDocument;

    private int typeCode;
    private String name;
    private String path;
    private String thumbPath;
    private String size;
    private String extraInfo;
    private FileType fileType;

    private boolean selected;

    public FileEntity(int typeCode, String name, String path) {
        this.typeCode = typeCode;
        this.name = name;
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Returns a File or a DocumentFile depending on fromDocument, so callers must check the
     * runtime type before casting.
     */
    public Object getSource() {
        return fromDocument ? documentFile : file;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return fromDocument ? documentFile.isDirectory() : file.isDirectory();
    }

    public String getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileEntity)) {
            return false;
        }
        FileEntity other = (FileEntity) obj;
        // Equality rests only on path, so a File-backed and a DocumentFile-backed entry with the
        // same path are equal, whatever their name, size or selection.
        return this.path.equals(other.path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor's reads; fileType and selected are not
        // written, so a restored entry has a null type and is unselected.
        dest.writeInt(this.typeCode);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.thumbPath);
        dest.writeString(this.size);
        dest.writeString(this.extraInfo);
        // Stored as 1 or 0 and read back by comparing with 1.
        dest.writeInt(this.fromDocument ? 1 : 0);
    }

    public FileEntity(String path, File file, boolean selected) {
        this.path = path;
        this.file = file;
        this.documentFile = null;
        this.fromDocument = false;
        this.selected = selected;
    }

    public FileEntity(String path, DocumentFile file, boolean selected) {
        this.path = path;
        this.file = null;
        this.documentFile = file;
        this.fromDocument = true;
        this.selected = selected;
    }

    protected FileEntity(Parcel in) {
        this.typeCode = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
        this.thumbPath = in.readString();
        this.size = in.readString();
        this.extraInfo = in.readString();
        this.fromDocument = in.readInt() == 1;
        // The source is rebuilt from the path; a document entry comes back as a file-backed document.
        if (this.fromDocument) {
            this.documentFile = DocumentFile.fromFile(new File(this.path));
        } else {
            this.file = new File(this.path);
        }
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel source) {
            return new FileEntity(source);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
}
