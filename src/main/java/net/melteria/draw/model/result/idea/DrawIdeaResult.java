/*
 * Jackson-bound response wrapper whose data holds a DrawIdeaList, which is a list of DrawIdea
 * entries plus an int count, with unknown JSON properties ignored. Only the inner list is
 * Parcelable, so it alone can be passed through a Parcel.
 */
package net.melteria.draw.model.result.idea;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaResult extends ResultBase {

    private DrawIdeaList data;

    public DrawIdeaList getData() {
        return data;
    }

    public void setData(DrawIdeaList data) {
        this.data = data;
    }

    public static class DrawIdeaList implements  Parcelable{

        private List<DrawIdea> idea;
        /**
         * Taken as sent; nothing here ties it to the size of idea.
         */
        private int count;



        public DrawIdeaList() {
        }

        public int getCount() {
            return count;
        }

        public List<DrawIdea> getIdea() {
            return idea;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIdea(List<DrawIdea> idea) {
            this.idea = idea;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // List first, then count, matching the read order in the Parcel constructor below.
            dest.writeTypedList(idea);
            dest.writeInt(this.count);
        }

        public DrawIdeaList(Parcel in) {
            // Uses DrawIdea.CREATOR, so each DrawIdea must itself be Parcelable; a null list
            // written by writeTypedList reads back as null.
            this.idea = in.createTypedArrayList(DrawIdea.CREATOR);
            this.count = in.readInt();
        }

        public static final Parcelable.Creator<DrawIdeaList> CREATOR = new Parcelable.Creator<DrawIdeaList>() {
            @Override
            public DrawIdeaList createFromParcel(Parcel source) {
                return new DrawIdeaList(source);
            }

            @Override
            public DrawIdeaList[] newArray(int size) {
                return new DrawIdeaList[size];
            }
        };
    }

}
