/*
 * Holds one action event, made of content text, an int type, page index, position and an enabled
 * flag, as a mutable bean that Android can pass across component boundaries as a Parcelable.
 * Fields are set one by one through setters. writeToParcel and the protected Parcel constructor
 * must use the same field order: type, enabled, position, pageIndex, then content.
 */
package net.melteria.draw.events;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawIdeaActionEvent implements Parcelable {


    /**
     * Android's Parcel machinery calls this static CREATOR to rebuild instances through the
     * protected Parcel constructor.
     */
    public  static final Parcelable.Creator<DrawIdeaActionEvent> CREATOR = new Parcelable.Creator<DrawIdeaActionEvent>() {
        @Override
        public DrawIdeaActionEvent createFromParcel(Parcel source) {
            return new DrawIdeaActionEvent(source);
        }

        @Override
        public DrawIdeaActionEvent[] newArray(int size) {
            return new DrawIdeaActionEvent[size];
        }
    };

    private String content;
    private int type;
    private int pageIndex;
    private int position;
    private boolean enabled;

    public DrawIdeaActionEvent() {
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.type);
        // The boolean goes in as a byte of 1 or 0 and is read back at construction as true for any
        // nonzero byte.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeInt(this.position);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.content);
    }

    protected DrawIdeaActionEvent(Parcel in) {

        // This must mirror writeToParcel exactly, because moving one read shifts every later
        // field.
        this.type = in.readInt();
        this.enabled = in.readByte() != 0;
        this.position = in.readInt();
        this.pageIndex = in.readInt();
        this.content = in.readString();
    }
}
