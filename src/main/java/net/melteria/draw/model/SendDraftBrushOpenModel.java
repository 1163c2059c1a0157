package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendDraftBrushOpenModel implements Parcelable {

    private int type;
    private String name;
    private String sendName;
    private String receiveName;
    private String sendId;
    private String receiveId;

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public int isNotify;

    public String getName() {
        return name;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.sendName);
        dest.writeString(this.receiveName);
        dest.writeString(this.sendId);
        dest.writeString(this.receiveId);
        dest.writeInt(this.isNotify);
    }

    public SendDraftBrushOpenModel() {
    }

    protected SendDraftBrushOpenModel(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.sendName = in.readString();
        this.receiveName = in.readString();
        this.sendId = in.readString();
        this.receiveId = in.readString();
        this.isNotify = in.readInt();
    }

    public static final Creator<SendDraftBrushOpenModel> CREATOR = new Creator<SendDraftBrushOpenModel>() {
        @Override
        public SendDraftBrushOpenModel createFromParcel(Parcel source) {
            return new SendDraftBrushOpenModel(source);
        }

        @Override
        public SendDraftBrushOpenModel[] newArray(int size) {
            return new SendDraftBrushOpenModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
