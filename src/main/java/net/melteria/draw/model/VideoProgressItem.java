/*
 * Holds three ints for a course's video progress: courseId, currentIndex and playTime. It is
 * rebuilt across Android component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor use the same field order, and CREATOR relies on it.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.StringCipher;

public class VideoProgressItem implements Parcelable{

    private int courseId;
    private int currentIndex;
    private int playTime;

    public int getCourseId() {
        return courseId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    @Override
    public String toString() {
        // The text is built from three decrypted label literals, each followed by its field value,
        // and ends with a closing brace. A decrypt call runs on every toString, not just once.
        return StringCipher.decrypt("JggKAQ4gEwYJBgQDAzkVCwkaEw4cHAcEORRN") + courseId +
                StringCipher.decrypt("XEENERMCBAcaPQ8UFQhc") + currentIndex +
                StringCipher.decrypt("XEEeCAAJNQADEVw=") + playTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is courseId, currentIndex, playTime. The Parcel constructor must read in
        // this same order, since swapping two ints would silently exchange their values.
        dest.writeInt(this.courseId);
        dest.writeInt(this.currentIndex);
        dest.writeInt(this.playTime);
    }

    public VideoProgressItem() {
    }

    protected VideoProgressItem(Parcel in) {
        // Reads the three ints in the order writeToParcel wrote them.
        this.courseId = in.readInt();
        this.currentIndex = in.readInt();
        this.playTime = in.readInt();
    }

    public static final Parcelable.Creator<VideoProgressItem> CREATOR = new Parcelable.Creator<VideoProgressItem>() {
        @Override
        public VideoProgressItem createFromParcel(Parcel source) {
            return new VideoProgressItem(source);
        }

        @Override
        public VideoProgressItem[] newArray(int size) {
            return new VideoProgressItem[size];
        }
    };
}
