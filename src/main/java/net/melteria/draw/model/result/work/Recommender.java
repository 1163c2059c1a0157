package net.melteria.draw.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.utils.AliasManager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommender implements Parcelable{

    private int id ;
    private String realName ;
    private String nick ;
    private String avatar ;
    private int sex ;
    private int certificationSig ;
    private String certificationDes ;
    private int vipLevel ;
    private int vipId ;
    private int isFrost ;

    public Recommender (){

    }

    public String getAvatar() {
        return avatar;
    }

    public String getCertificationDes() {
        return certificationDes;
    }

    public int getCertificationSig() {
        return certificationSig;
    }

    public int getId() {
        return id;
    }

    public int getIsFrost() {
        return isFrost;
    }

    public String getNick() {
        String mAlis = AliasManager.getInstance ().resolveAlias ( id, TextUtils.isEmpty ( realName )?nick :realName ) ;
        return TextUtils.isEmpty ( mAlis )?nick:mAlis ;
    }

    public String getRealName() {
        return realName;
    }

    public int getSex() {
        return sex;
    }

    public int getVipId() {
        return vipId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar ;
    }

    public void setCertificationDes(String certificationDes) {
        this.certificationDes = certificationDes;
    }

    public void setCertificationSig(int certificationSig) {
        this.certificationSig = certificationSig;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFrost(int isFrost) {
        this.isFrost = isFrost;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.realName);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.sex);
        dest.writeInt(this.certificationSig);
        dest.writeString(this.certificationDes);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.vipId);
        dest.writeInt(this.isFrost);
    }

    protected Recommender(Parcel in) {
        this.id = in.readInt();
        this.realName = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
        this.certificationSig = in.readInt();
        this.certificationDes = in.readString();
        this.vipLevel = in.readInt();
        this.vipId = in.readInt();
        this.isFrost = in.readInt();
    }

    public static final Parcelable.Creator<Recommender> CREATOR = new Parcelable.Creator<Recommender>() {
        @Override
        public Recommender createFromParcel(Parcel source) {
            return new Recommender(source);
        }

        @Override
        public Recommender[] newArray(int size) {
            return new Recommender[size];
        }
    };

}
