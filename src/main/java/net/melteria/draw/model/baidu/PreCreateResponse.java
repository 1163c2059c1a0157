/*
 * Carries errno, return_type, request_id, an upload id and an int array block_list that Jackson
 * reads from JSON, ignoring unknown keys. It can also travel as an Android Parcel.
 */
package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreCreateResponse implements Parcelable {

    public PreCreateResponse() {
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this object.
     */
    public int[] getBlock_list() {
        return block_list;
    }

    public int getErrno() {
        return errno;
    }

    public long getRequest_id() {
        return request_id;
    }

    public int getReturn_type() {
        return return_type;
    }

    public String getUploadid() {
        return uploadid;
    }

    /**
     * Keeps the passed array without copying, so the caller and this object share it.
     */
    public void setBlock_list(int[] block_list) {
        this.block_list = block_list;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setRequest_id(long request_id) {
        this.request_id = request_id;
    }

    public void setReturn_type(int return_type) {
        this.return_type = return_type;
    }

    public void setUploadid(String uploadid) {
        this.uploadid = uploadid;
    }

    private int errno;
    private int return_type;
    private long request_id;
    private String uploadid;
    private int[] block_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeInt(this.return_type);
        dest.writeLong(this.request_id);
        dest.writeString(this.uploadid);
        // writeIntArray writes the length ahead of the values, so a null array comes back as null
        // and an empty one comes back empty.
        dest.writeIntArray(this.block_list);
    }

    /**
     * Must read in the same order as writeToParcel: int, int, long, string, then the array.
     */
    protected PreCreateResponse(Parcel in) {
        this.errno = in.readInt();
        this.return_type = in.readInt();
        this.request_id = in.readLong();
        this.uploadid = in.readString();
        this.block_list = in.createIntArray();
    }

    public static final Creator<PreCreateResponse> CREATOR = new Creator<PreCreateResponse>() {
        @Override
        public PreCreateResponse createFromParcel(Parcel source) {
            return new PreCreateResponse(source);
        }

        @Override
        public PreCreateResponse[] newArray(int size) {
            return new PreCreateResponse[size];
        }
    };
}
