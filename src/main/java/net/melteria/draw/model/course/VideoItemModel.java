/*
 * Holds one course video, parsed by Jackson and carried inside a CourseModel's Parcel as an
 * element of its video list. writeToParcel and the Parcel constructor share the order chapter,
 * url, time, size.
 */
package net.melteria.draw.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One video of a course: its chapter title, address, length in seconds and file size in bytes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoItemModel implements Parcelable {

    private String chapter;
    private String url;
    private int time;
    /**
     * A long so files past the int limit fit: 3,000,000,000 bytes is above 2,147,483,647, the
     * largest int.
     */
    private long size;

    public VideoItemModel() {
    }

    /**
     * Reads in the write order. Size uses readLong to match the writeLong in writeToParcel, since
     * an int read would take only four of its eight bytes and misalign anything read after it.
     */
    protected VideoItemModel(Parcel in) {
        chapter = in.readString();
        url = in.readString();
        time = in.readInt();
        size = in.readLong();
    }

    public static final Creator<VideoItemModel> CREATOR = new Creator<VideoItemModel>() {
        @Override
        public VideoItemModel createFromParcel(Parcel in) {
            return new VideoItemModel(in);
        }

        @Override
        public VideoItemModel[] newArray(int size) {
            return new VideoItemModel[size];
        }
    };

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter);
        dest.writeString(url);
        dest.writeInt(time);
        dest.writeLong(size);
    }
}
