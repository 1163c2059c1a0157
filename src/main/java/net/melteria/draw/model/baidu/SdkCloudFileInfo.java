/*
 * Holds a list of cloud file entries. Each FileItem has ids, a path, a name, sizes, server and
 * local times, flags, an MD5, a thumbnail list, a download link, and two counters and a flag of
 * its own. Jackson builds the outer object and each FileItem from JSON, skipping unknown keys, and
 * both can travel as Android Parcels. The outer writeToParcel passes the list to FileItem's own
 * writer, and the Parcel constructor rebuilds it through FileItem.CREATOR, so the two work as a
 * pair. Only the list is parceled; the errno and errmsg inherited from BaseInfo are not.
 */
package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SdkCloudFileInfo extends BaseInfo {

    public SdkCloudFileInfo() {
    }

    /**
     * Returns the stored list itself, so callers that modify it change this object.
     */
    public ArrayList<FileItem> getList() {
        return list;
    }

    public void setList(ArrayList<FileItem> list) {
        this.list = list;
    }

    private ArrayList<FileItem> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the list size and then each FileItem through its own
        // writeToParcel. A null list is recorded so that the reader gets null back.
        dest.writeTypedList(this.list);
    }

    protected SdkCloudFileInfo(Parcel in) {
        // Rebuilds the list with FileItem.CREATOR. errno and errmsg are not read, so they keep
        // BaseInfo's defaults.
        this.list = in.createTypedArrayList(FileItem.CREATOR);
    }

    public static final Creator<SdkCloudFileInfo> CREATOR = new Creator<SdkCloudFileInfo>() {
        @Override
        public SdkCloudFileInfo createFromParcel(Parcel source) {
            return new SdkCloudFileInfo(source);
        }

        @Override
        public SdkCloudFileInfo[] newArray(int size) {
            return new SdkCloudFileInfo[size];
        }
    };

    /**
     * Static nested, so Jackson and the Parcel CREATOR can create it without an enclosing
     * SdkCloudFileInfo instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FileItem implements Parcelable {

        /**
         * Required by Jackson, which creates an empty item and then applies the setters.
         */
        public FileItem() {
        }

        public int getCategory() {
            return category;
        }

        public int getDir_empty() {
            return dir_empty;
        }

        public String getDlink() {
            return dlink;
        }

        public int getFileCount() {
            return fileCount;
        }

        public long getFs_id() {
            return fs_id;
        }

        public int getIsdir() {
            return isdir;
        }

        public long getLocal_ctime() {
            return local_ctime;
        }

        public long getLocal_mtime() {
            return local_mtime;
        }

        public String getMd5() {
            return md5;
        }

        public String getPath() {
            return path;
        }

        public long getServer_ctime() {
            return server_ctime;
        }

        public String getServer_filename() {
            return server_filename;
        }

        public long getServer_mtime() {
            return server_mtime;
        }

        public long getSize() {
            return size;
        }

        /**
         * Returns the stored list without copying it.
         */
        public ArrayList<String> getThumbs() {
            return thumbs;
        }

        public long getUnzipSize() {
            return unzipSize;
        }

        public boolean isValid() {
            return valid;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setDir_empty(int dir_empty) {
            this.dir_empty = dir_empty;
        }

        public void setDlink(String dlink) {
            this.dlink = dlink;
        }

        public void setFileCount(int fileCount) {
            this.fileCount = fileCount;
        }

        public void setFs_id(long fs_id) {
            this.fs_id = fs_id;
        }

        public void setIsdir(int isdir) {
            this.isdir = isdir;
        }

        public void setLocal_ctime(long local_ctime) {
            this.local_ctime = local_ctime;
        }

        public void setLocal_mtime(long local_mtime) {
            this.local_mtime = local_mtime;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setServer_ctime(long server_ctime) {
            this.server_ctime = server_ctime;
        }

        public void setServer_filename(String server_filename) {
            this.server_filename = server_filename;
        }

        public void setServer_mtime(long server_mtime) {
            this.server_mtime = server_mtime;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setThumbs(ArrayList<String> thumbs) {
            this.thumbs = thumbs;
        }

        public void setUnzipSize(long unzipSize) {
            this.unzipSize = unzipSize;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        /**
         * fs_id, size, unzipSize and the four timestamps are longs; changing any of them to int
         * also requires changing the Parcel writer and reader.
         */
        private long fs_id;
        private String path;
        private String server_filename;
        private long size;
        private long server_mtime;
        private long server_ctime;
        private long local_mtime;
        private long local_ctime;
        /**
         * isdir and dir_empty are stored as ints, exactly as parsed.
         */
        private int isdir;
        private int category;
        private String md5;
        private int dir_empty;
        private ArrayList<String> thumbs;
        private String dlink;
        private int fileCount;//文件夹内的文件数量
        private long unzipSize; //解压后的大小
        private boolean valid;//该文件/文件夹下的文件最终是否下载成功

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all seventeen fields. The FileItem(Parcel) constructor must read them in this
         * same order and with the same types, for example the long size before the two long server
         * times, or every later field is misread.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.fs_id);
            dest.writeString(this.path);
            dest.writeString(this.server_filename);
            dest.writeLong(this.size);
            dest.writeLong(this.server_mtime);
            dest.writeLong(this.server_ctime);
            dest.writeLong(this.local_mtime);
            dest.writeLong(this.local_ctime);
            dest.writeInt(this.isdir);
            dest.writeInt(this.category);
            dest.writeString(this.md5);
            dest.writeInt(this.dir_empty);
            // writeStringList pairs with createStringArrayList in the reader, and a null thumbs
            // list comes back as null.
            dest.writeStringList(this.thumbs);
            dest.writeString(this.dlink);
            dest.writeInt(this.fileCount);
            dest.writeLong(this.unzipSize);
            // valid is stored as a byte: 1 for true and 0 for false.
            dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        }

        protected FileItem(Parcel in) {
            this.fs_id = in.readLong();
            this.path = in.readString();
            this.server_filename = in.readString();
            this.size = in.readLong();
            this.server_mtime = in.readLong();
            this.server_ctime = in.readLong();
            this.local_mtime = in.readLong();
            this.local_ctime = in.readLong();
            this.isdir = in.readInt();
            this.category = in.readInt();
            this.md5 = in.readString();
            this.dir_empty = in.readInt();
            this.thumbs = in.createStringArrayList();
            this.dlink = in.readString();
            this.fileCount = in.readInt();
            this.unzipSize = in.readLong();
            // Reads back true only for a byte of 1, which is the value the writer uses for true.
            this.valid = in.readByte() == 1;
        }

        /**
         * Used by the outer class's createTypedArrayList, and by Android when a FileItem is
         * parceled on its own.
         */
        public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
            @Override
            public FileItem createFromParcel(Parcel source) {
                return new FileItem(source);
            }

            @Override
            public FileItem[] newArray(int size) {
                return new FileItem[size];
            }
        };
    }
}
