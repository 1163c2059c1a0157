/*
 * Models a festival activity: an id, a time window, a background image URL and a list of buttons,
 * each with a rectangle given by two points, a type and a link. Jackson binds the whole tree and
 * ignores unknown keys at every level. For parceling, the outer writer embeds TimeInfo with
 * writeParcelable and the button list with writeTypedList. The Parcel constructor reads each part
 * back in the same order through the matching reader, so all three classes' write and read orders
 * must stay in step.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FestivalActivityModel implements Parcelable {
    private int id;
    private TimeInfo timeInfo;
    private String backgroundUrl;
    /**
     * Null when the JSON has no buttons key; a null list survives parceling as null.
     */
    private ArrayList<ButtonItem> buttons;

    public FestivalActivityModel() {
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public ArrayList<ButtonItem> getButtons() {
        return buttons;
    }

    public int getId() {
        return id;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setButtons(ArrayList<ButtonItem> buttons) {
        this.buttons = buttons;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, time info, background URL, buttons, and the Parcel constructor reads them in
     * this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeParcelable writes the class name before the object's fields and accepts null, which
        // is why the reader has to pass a class loader.
        dest.writeParcelable(this.timeInfo, flags);
        dest.writeString(this.backgroundUrl);
        dest.writeTypedList(this.buttons);
    }

    /**
     * Rebuilds the activity in write order; if any step is moved, every field after it is read
     * from the wrong position.
     */
    protected FestivalActivityModel(Parcel in) {
        this.id = in.readInt();
        // TimeInfo's class loader lets readParcelable resolve the class name that writeParcelable
        // stored.
        this.timeInfo = in.readParcelable(TimeInfo.class.getClassLoader());
        this.backgroundUrl = in.readString();
        // ButtonItem.CREATOR rebuilds each button from the fields ButtonItem.writeToParcel wrote.
        this.buttons = in.createTypedArrayList(ButtonItem.CREATOR);
    }

    public static final Creator<FestivalActivityModel> CREATOR = new Creator<FestivalActivityModel>() {
        @Override
        public FestivalActivityModel createFromParcel(Parcel source) {
            return new FestivalActivityModel(source);
        }

        @Override
        public FestivalActivityModel[] newArray(int size) {
            return new FestivalActivityModel[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TimeInfo implements Parcelable {
        private String startAt;
        private String endAt;

        public TimeInfo() {
        }

        public String getEndAt() {
            return endAt;
        }

        public String getStartAt() {
            return startAt;
        }

        public void setEndAt(String endAt) {
            this.endAt = endAt;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Start is written before end, and the constructor below reads them in the same order.
            dest.writeString(this.startAt);
            dest.writeString(this.endAt);
        }

        protected TimeInfo(Parcel in) {
            this.startAt = in.readString();
            this.endAt = in.readString();
        }

        public static final Creator<TimeInfo> CREATOR = new Creator<TimeInfo>() {
            @Override
            public TimeInfo createFromParcel(Parcel source) {
                return new TimeInfo(source);
            }

            @Override
            public TimeInfo[] newArray(int size) {
                return new TimeInfo[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ButtonItem implements Parcelable {
        private float x1;
        private float y1;
        private float x2;
        private float y2;
        private int type;
        private String link;

        public ButtonItem() {
        }

        public String getLink() {
            return link;
        }

        public int getType() {
            return type;
        }

        public float getX1() {
            return x1;
        }

        public float getX2() {
            return x2;
        }

        public float getY1() {
            return y1;
        }

        public float getY2() {
            return y2;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setX1(float x1) {
            this.x1 = x1;
        }

        public void setX2(float x2) {
            this.x2 = x2;
        }

        public void setY1(float y1) {
            this.y1 = y1;
        }

        public void setY2(float y2) {
            this.y2 = y2;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel order is x1, y1, x2, y2, type, link, which interleaves the coordinates the same
         * way the fields are declared.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.x1);
            dest.writeFloat(this.y1);
            dest.writeFloat(this.x2);
            dest.writeFloat(this.y2);
            dest.writeInt(this.type);
            dest.writeString(this.link);
        }

        /**
         * Reads the four floats first, then the int type and the link string; the parcel keeps no
         * field names, so only this order tells the values apart.
         */
        protected ButtonItem(Parcel in) {
            this.x1 = in.readFloat();
            this.y1 = in.readFloat();
            this.x2 = in.readFloat();
            this.y2 = in.readFloat();
            this.type = in.readInt();
            this.link = in.readString();
        }

        /**
         * Used both by Android directly and by the outer class's createTypedArrayList to rebuild
         * the button list.
         */
        public static final Creator<ButtonItem> CREATOR = new Creator<ButtonItem>() {
            @Override
            public ButtonItem createFromParcel(Parcel source) {
                return new ButtonItem(source);
            }

            @Override
            public ButtonItem[] newArray(int size) {
                return new ButtonItem[size];
            }
        };
    }
}
