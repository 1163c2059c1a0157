/*
 * Carries a multi-room share's room id, password, paint version, group id and nickname. Jackson
 * fills it, and Android passes it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order and with the same types, and CREATOR
 * rebuilds instances through that constructor.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MultiRoomShareData implements Parcelable {
    private int roomId;
    private String pwd;
    private int paintVer;
    private String imGroupId;// 群id
    private String nick;


    /**
     * Jackson needs this no-arg constructor because the class also declares a Parcel constructor;
     * callers can also use it and then fill fields through the setters.
     */
    public MultiRoomShareData() {

    }

    public String getImGroupId() {
        return imGroupId;
    }

    public String getNick() {
        return nick;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public String getPwd() {
        return pwd;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPaintVer(int paintVer) {
        this.paintVer = paintVer;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes roomId, pwd, paintVer, imGroupId, nick in that order. The Parcel constructor
        // reads them back in exactly this sequence, so adding or reordering a field means changing
        // both places.
        parcel.writeInt(roomId);
        parcel.writeString(pwd);
        parcel.writeInt(paintVer);
        parcel.writeString(imGroupId);
        parcel.writeString(nick);
    }

    public static final Creator<MultiRoomShareData> CREATOR = new Creator<MultiRoomShareData>() {
        @Override
        public MultiRoomShareData createFromParcel(Parcel parcel) {
            return new MultiRoomShareData(parcel) ;
        }

        @Override
        public MultiRoomShareData[] newArray(int size) {
            return new MultiRoomShareData[size];
        }
    };

    public MultiRoomShareData(Parcel parcel) {
        roomId = parcel.readInt();
        pwd = parcel.readString();
        paintVer = parcel.readInt();
        imGroupId = parcel.readString();
        nick = parcel.readString();
    }
}
