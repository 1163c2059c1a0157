package net.melteria.draw.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

/**
 * 统计数据model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataStatisticModel implements Parcelable {
    
    private String draftName;
    private int type;
    private int userId;
    private String occurTime;
    private int lineCount;
    private long drawTime;
    private int source;
    private String lastDrawTime;
    
    public DataStatisticModel() {
    }
    
    public String getDraftName() {
        return this.draftName;
    }
    
    public long getDrawTime() {
        return this.drawTime;
    }
    
    public String getLastDrawTime() {
        return this.lastDrawTime;
    }
    
    public int getLineCount() {
        return this.lineCount;
    }
    
    public String getOccurTime() {
        return this.occurTime;
    }
    
    public int getSource() {
        return this.source;
    }
    
    public int getType() {
        return this.type;
    }
    
    public int getUserId() {
        return this.userId;
    }
    
    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }
    
    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }
    
    public void setLastDrawTime(String lastDrawTime) {
        this.lastDrawTime = lastDrawTime;
    }
    
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
    
    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }
    
    public void setSource(int source) {
        this.source = source;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    @Override
    public String toString() {
        return StringCipher.decrypt("") + this.draftName + '\''
            + StringCipher.decrypt("") + this.type + StringCipher.decrypt("") + this.userId + StringCipher.decrypt("")
            + this.occurTime + '\'' + StringCipher.decrypt("") + this.lineCount + StringCipher.decrypt(
            "") + this.drawTime + StringCipher.decrypt("") + this.source + StringCipher.decrypt("")
            + this.lastDrawTime + '\'' + '}';
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.draftName);
        dest.writeInt(this.type);
        dest.writeInt(this.userId);
        dest.writeString(this.occurTime);
        dest.writeInt(this.lineCount);
        dest.writeLong(this.drawTime);
        dest.writeInt(this.source);
        dest.writeString(this.lastDrawTime);
    }
    
    protected DataStatisticModel(Parcel in) {
        this.draftName = in.readString();
        this.type = in.readInt();
        this.userId = in.readInt();
        this.occurTime = in.readString();
        this.lineCount = in.readInt();
        this.drawTime = in.readLong();
        this.source = in.readInt();
        this.lastDrawTime = in.readString();
    }
    
    public static final Parcelable.Creator<DataStatisticModel> CREATOR = new Parcelable.Creator<DataStatisticModel>() {
        @Override
        public DataStatisticModel createFromParcel(Parcel source) {
            return new DataStatisticModel(source);
        }
        
        @Override
        public DataStatisticModel[] newArray(int size) {
            return new DataStatisticModel[size];
        }
    };
}
