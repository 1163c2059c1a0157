/*
 * Describes one image of a publish request, with optional crop and watermark data, and lets the
 * whole object move both through Jackson as JSON and through Android Parcels. Parcels store values
 * without names, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order with matching types. The nested Crop and Watermark are written as Parcelables inside the
 * outer object and rebuilt through their own CREATOR fields.
 */
package net.melteria.draw.model.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishWorkImageNetModel implements Parcelable {
    /**
     * imgPath and filePath may both be null, since writeString and readString carry a null through
     * as null.
     */
    private String imgPath;
    private String filePath;

    private int width;
    private int height;

    private int coverWidth;
    private int coverHeight;

    /**
     * This is the only long among the fields, so it is written with writeLong and read with
     * readLong; mixing it up with an int call would shift every later field.
     */
    private long paintPkgSize;
    private int paintVer;

    private int totalLineCount;
    /**
     * Because the getter is named isCover and the setter setCover, Jackson treats this as a
     * property named cover, not isCover.
     */
    private boolean isCover;

    /**
     * crop and watermark stay null unless set; writeParcelable records a null, and the Parcel
     * constructor reads it back as null.
     */
    private Crop crop;
    private Watermark watermark;

    /**
     * Jackson needs this public no-argument constructor to create an instance before it calls the
     * setters.
     */
    public PublishWorkImageNetModel() {
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public Crop getCrop() {
        return crop;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public String getImgPath() {
        return imgPath;
    }

    public long getPaintPkgSize() {
        return paintPkgSize;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public int getTotalLineCount() {
        return totalLineCount;
    }

    public Watermark getWatermark() {
        return watermark;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCrop(Crop crop) {
        this.crop = crop;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setPaintPkgSize(long paintPkgSize) {
        this.paintPkgSize = paintPkgSize;
    }

    public void setPaintVer(int paintVer) {
        this.paintVer = paintVer;
    }

    public void setTotalLineCount(int totalLineCount) {
        this.totalLineCount = totalLineCount;
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two strings, four ints, a long, two ints, one byte for isCover (1 for true, 0 for
     * false), then crop and watermark; a field added here must be read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgPath);
        dest.writeString(this.filePath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.coverWidth);
        dest.writeInt(this.coverHeight);
        dest.writeLong(this.paintPkgSize);
        dest.writeInt(this.paintVer);
        dest.writeInt(this.totalLineCount);
        dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
        // flags is passed on so the nested objects see the same write flags as the outer one.
        dest.writeParcelable(this.crop, flags);
        dest.writeParcelable(this.watermark, flags);
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order, and treats any byte other
     * than 0 as true for isCover.
     */
    protected PublishWorkImageNetModel(Parcel in) {
        this.imgPath = in.readString();
        this.filePath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.coverWidth = in.readInt();
        this.coverHeight = in.readInt();
        this.paintPkgSize = in.readLong();
        this.paintVer = in.readInt();
        this.totalLineCount = in.readInt();
        this.isCover = in.readByte() != 0;
        // Each nested read uses its own type's class loader so readParcelable can find that type's
        // CREATOR.
        this.crop = in.readParcelable(Crop.class.getClassLoader());
        this.watermark = in.readParcelable(Watermark.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PublishWorkImageNetModel> CREATOR = new Parcelable.Creator<PublishWorkImageNetModel>() {
        @Override
        public PublishWorkImageNetModel createFromParcel(Parcel source) {
            return new PublishWorkImageNetModel(source);
        }

        @Override
        public PublishWorkImageNetModel[] newArray(int size) {
            return new PublishWorkImageNetModel[size];
        }
    };

    /**
     * Keeps cutX and cutY as floats and cutWidth and cutHeight as ints; its Parcel form is those
     * four values in that order, so the writeFloat/readFloat and writeInt/readInt calls must line
     * up.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Crop implements Parcelable {
        private float cutX;
        private float cutY;
        private int cutWidth;
        private int cutHeight;

        public Crop() {
        }

        public int getCutHeight() {
            return cutHeight;
        }

        public int getCutWidth() {
            return cutWidth;
        }

        public float getCutX() {
            return cutX;
        }

        public float getCutY() {
            return cutY;
        }

        public void setCutHeight(int cutHeight) {
            this.cutHeight = cutHeight;
        }

        public void setCutWidth(int cutWidth) {
            this.cutWidth = cutWidth;
        }

        public void setCutX(float cutX) {
            this.cutX = cutX;
        }

        public void setCutY(float cutY) {
            this.cutY = cutY;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.cutX);
            dest.writeFloat(this.cutY);
            dest.writeInt(this.cutWidth);
            dest.writeInt(this.cutHeight);
        }

        protected Crop(Parcel in) {
            this.cutX = in.readFloat();
            this.cutY = in.readFloat();
            this.cutWidth = in.readInt();
            this.cutHeight = in.readInt();
        }

        public static final Creator<Crop> CREATOR = new Creator<Crop>() {
            @Override
            public Crop createFromParcel(Parcel source) {
                return new Crop(source);
            }

            @Override
            public Crop[] newArray(int size) {
                return new Crop[size];
            }
        };
    }

    /**
     * Carries eight values, mostly ints plus the string g and the float wmRotate, and writes them
     * to a Parcel as waterMarkId, t, g, x, y, p, voffset, wmRotate.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Watermark implements Parcelable {
        private int waterMarkId;
        private int t;
        private String g;
        private int x;
        private int y;
        private int p;
        private int voffset;
        private float wmRotate;

        public Watermark() {
        }

        public String getG() {
            return g;
        }

        public int getP() {
            return p;
        }

        public int getT() {
            return t;
        }

        public int getVoffset() {
            return voffset;
        }

        public int getWaterMarkId() {
            return waterMarkId;
        }

        public float getWmRotate() {
            return wmRotate;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setG(String g) {
            this.g = g;
        }

        public void setP(int p) {
            this.p = p;
        }

        public void setT(int t) {
            this.t = t;
        }

        public void setVoffset(int voffset) {
            this.voffset = voffset;
        }

        public void setWaterMarkId(int waterMarkId) {
            this.waterMarkId = waterMarkId;
        }

        public void setWmRotate(float wmRotate) {
            this.wmRotate = wmRotate;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.waterMarkId);
            dest.writeInt(this.t);
            dest.writeString(this.g);
            dest.writeInt(this.x);
            dest.writeInt(this.y);
            dest.writeInt(this.p);
            dest.writeInt(this.voffset);
            dest.writeFloat(this.wmRotate);
        }

        /**
         * g must stay the third value read, between two readInt calls as in writeToParcel, or
         * every later value shifts.
         */
        protected Watermark(Parcel in) {
            this.waterMarkId = in.readInt();
            this.t = in.readInt();
            this.g = in.readString();
            this.x = in.readInt();
            this.y = in.readInt();
            this.p = in.readInt();
            this.voffset = in.readInt();
            this.wmRotate = in.readFloat();
        }

        public static final Creator<Watermark> CREATOR = new Creator<Watermark>() {
            @Override
            public Watermark createFromParcel(Parcel source) {
                return new Watermark(source);
            }

            @Override
            public Watermark[] newArray(int size) {
                return new Watermark[size];
            }
        };
    }
}
