/*
 * Models one member of a drawing idea: a user id, the nested BaseUser, a level and a title.
 * Jackson fills it from JSON, ignoring unknown keys, and it is Parcelable for passing between
 * Android components. writeToParcel and the Parcel constructor must keep the same field order.
 */
package net.melteria.draw.model.result.idea;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaMemberData implements Parcelable {
    private int level;
    /**
     * Starts as an empty string, so an instance built by Jackson without a title key, or by the
     * no-arg constructor, returns "" rather than null.
     */
    private String title = "";
    private BaseUser user;
    private int userId;

    public DrawIdeaMemberData() {
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Uses the nested Creator type inherited through Parcelable; Android requires this static
     * field to rebuild instances.
     */
    public static final Creator<DrawIdeaMemberData> CREATOR = new Creator<DrawIdeaMemberData>() {
        @Override
        public DrawIdeaMemberData createFromParcel(Parcel c) {
            return new DrawIdeaMemberData(c);
        }

        @Override
        public DrawIdeaMemberData[] newArray(int size) {
            return new DrawIdeaMemberData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is userId, user, level, title, and the Parcel constructor must read in the
        // same order.
        dest.writeInt(userId);
        // Writes the nested BaseUser with the caller's flags.
        dest.writeParcelable(user, flags);
        dest.writeInt(level);
        dest.writeString(title);
    }

    /**
     * Runs no field initializer default for title; title takes whatever the parcel holds, so a
     * null written by writeString reads back as null, not "".
     */
    protected DrawIdeaMemberData(Parcel p) {
        userId = p.readInt();
        // BaseUser's class loader lets Parcel resolve the nested object's CREATOR.
        user = p.readParcelable(BaseUser.class.getClassLoader());
        level = p.readInt();
        title = p.readString();
    }
}
