/*
 * Holds a theme-list response whose payload is a ThemeData carrying two ThemeModel lists and a
 * time string. ThemeData is Parcelable, so the payload can move between Android components; its
 * writeToParcel and Parcel constructor must stay in step field for field.
 */
package net.melteria.draw.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.theme.ThemeModel;

/**
 * Unknown JSON keys are skipped rather than failing deserialization, so added server fields do not
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeResult extends ResultBase {


    private ThemeData data;


    public ThemeData getData() {
        return data;
    }

    public void setData(ThemeData data) {
        this.data = data;
    }

    /**
     * The annotation is repeated because it covers only the class it marks, not nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ThemeData implements Parcelable {
        private ArrayList<ThemeModel> solidColorThemes;
        private ArrayList<ThemeModel> customThemes;
        private String lastUpdateTime;

        public ArrayList<ThemeModel> getCustomThemes() {
            return customThemes;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public ArrayList<ThemeModel> getSolidColorThemes() {
            return solidColorThemes;
        }

        public void setCustomThemes(ArrayList<ThemeModel> customThemes) {
            this.customThemes = customThemes;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public void setSolidColorThemes(ArrayList<ThemeModel> solidColorThemes) {
            this.solidColorThemes = solidColorThemes;
        }
        public ThemeData() {}


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes both lists, then the string. The Parcel constructor reads in this exact order, so
         * any added or reordered field must be mirrored there. writeTypedList stores a null list
         * as length -1, which createTypedArrayList restores as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.solidColorThemes);
            dest.writeTypedList(this.customThemes);
            dest.writeString(this.lastUpdateTime);
        }

        protected ThemeData(Parcel in) {
            // Each element is rebuilt through ThemeModel.CREATOR, so ThemeModel must itself be
            // Parcelable.
            this.solidColorThemes = in.createTypedArrayList(ThemeModel.CREATOR);
            this.customThemes = in.createTypedArrayList(ThemeModel.CREATOR);
            this.lastUpdateTime = in.readString();
        }

        /**
         * Android looks this static field up by name when unparcelling ThemeData.
         */
        public static final Parcelable.Creator<ThemeData> CREATOR = new Parcelable.Creator<ThemeData>() {
            @Override
            public ThemeData createFromParcel(Parcel source) {
                return new ThemeData(source);
            }

            @Override
            public ThemeData[] newArray(int size) {
                return new ThemeData[size];
            }
        };
    }
}
