/*
 * Wraps a ResultBase response whose data is a DrawIdeaDetail. That object bundles a DrawIdea with
 * the viewer's subscription flag and two level values, and it is a Parcelable so it can be passed
 * between Android components. Its writeToParcel and Parcel constructor must use the same field
 * order.
 */
package net.melteria.draw.model.result.idea;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaDetailResult extends ResultBase {

    /**
     * Null until Jackson or setData supplies it.
     */
    private DrawIdeaDetail data;

    public DrawIdeaDetailResult() {
    }

    public DrawIdeaDetail getData() {
        return data;
    }

    public void setData(DrawIdeaDetail data) {
        this.data = data;
    }

    /**
     * Static, so Jackson and the CREATOR can build it without an outer DrawIdeaDetailResult.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DrawIdeaDetail implements Parcelable {

        private DrawIdea idea;
        /**
         * Reached through isSubscribe and setSubscribe, so the bean property name comes from those
         * accessors rather than from this field's name.
         */
        private boolean isSubscribe;
        private int level;
        private int authorAdminLevel;

        /**
         * No-arg constructor used by Jackson, which then fills the fields through the setters.
         */
        public DrawIdeaDetail() {
        }

        public int getAuthorAdminLevel() {
            return this.authorAdminLevel;
        }

        public DrawIdea getIdea() {
            return this.idea;
        }

        public int getLevel() {
            return this.level;
        }

        public boolean isSubscribe() {
            return this.isSubscribe;
        }

        public void setAuthorAdminLevel(int authorAdminLevel) {
            this.authorAdminLevel = authorAdminLevel;
        }

        public void setIdea(DrawIdea idea) {
            this.idea = idea;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setSubscribe(boolean subscribe) {
            this.isSubscribe = subscribe;
        }

        /**
         * Rebuilds instances through the Parcel constructor below.
         */
        public static final Parcelable.Creator<DrawIdeaDetail> CREATOR = new Parcelable.Creator<DrawIdeaDetail>() {
            @Override
            public DrawIdeaDetail createFromParcel(Parcel source) {
                return new DrawIdeaDetail(source);
            }

            @Override
            public DrawIdeaDetail[] newArray(int size) {
                return new DrawIdeaDetail[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The written order is idea, isSubscribe, authorAdminLevel, level. This differs from
            // the declaration order, and the Parcel constructor must follow the written order
            // rather than the declaration order.
            dest.writeParcelable(idea, flags);
            // The boolean is stored as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (isSubscribe ? 1 : 0));
            dest.writeInt(authorAdminLevel);
            dest.writeInt(level);
        }

        /**
         * Reads in the exact sequence writeToParcel used. Swapping the two int reads would
         * silently exchange authorAdminLevel and level, since both are ints.
         */
        public DrawIdeaDetail(Parcel source) {
            // DrawIdea's class loader lets Parcel find that type's CREATOR for the nested object.
            idea = source.readParcelable(DrawIdea.class.getClassLoader());
            // Any nonzero byte reads back as true.
            isSubscribe = source.readByte() != 0;
            authorAdminLevel = source.readInt();
            level = source.readInt();
        }
    }
}
