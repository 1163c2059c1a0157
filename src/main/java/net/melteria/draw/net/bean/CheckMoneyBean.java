/*
 * Response wrapper whose data holds an account's balance, two rate values and three account-setup
 * flags. The nested DataBean is filled by Jackson through its setters. It can also pass between
 * Android components as a Parcelable, written by writeToParcel and rebuilt through CREATOR and the
 * Parcel constructor. Both sides must keep the same field order and types.
 */
package net.melteria.draw.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckMoneyBean extends ResultBase {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds money and rmbRate as floats, worldCoinRate as an int, realName as a string, and the
     * flags isWxBinded, isPayPwdSeted and isPhoneSeted as booleans.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Parcelable {

        private float money;
        private String realName;
        private float rmbRate;
        private int worldCoinRate;
        private boolean isWxBinded;
        private boolean isPayPwdSeted;
        private boolean isPhoneSeted;

        public String getRealName() {
            return realName;
        }

        public float getRmbRate() {
            return rmbRate;
        }

        public int getWorldCoinRate() {
            return worldCoinRate;
        }

        public float getmoney() {
            return money;
        }

        /**
         * These getters and setters carry an extra Is, so under Jackson's default naming the JSON
         * properties are isPayPwdSeted, isPhoneSeted and isWxBinded.
         */
        public boolean isIsPayPwdSeted() {
            return isPayPwdSeted;
        }

        public boolean isIsPhoneSeted() {
            return isPhoneSeted;
        }

        public boolean isIsWxBinded() {
            return isWxBinded;
        }

        public void setIsPayPwdSeted(boolean isPayPwdSeted) {
            this.isPayPwdSeted = isPayPwdSeted;
        }

        public void setIsPhoneSeted(boolean isPhoneSeted) {
            this.isPhoneSeted = isPhoneSeted;
        }

        public void setIsWxBinded(boolean isWxBinded) {
            this.isWxBinded = isWxBinded;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRmbRate(float rmbRate) {
            this.rmbRate = rmbRate;
        }

        public void setWorldCoinRate(int worldCoinRate) {
            this.worldCoinRate = worldCoinRate;
        }

        public void setmoney(float money) {
            this.money = money;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.money);
            dest.writeString(this.realName);
            dest.writeFloat(this.rmbRate);
            dest.writeInt(this.worldCoinRate);
            // Each boolean goes over the Parcel as one byte, 1 for true and 0 for false.
            dest.writeByte(this.isWxBinded ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isPayPwdSeted ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isPhoneSeted ? (byte) 1 : (byte) 0);
        }

        /**
         * Explicit no-arg constructor, needed because the Parcel constructor exists and Jackson
         * must instantiate the bean before calling its setters.
         */
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.money = in.readFloat();
            this.realName = in.readString();
            this.rmbRate = in.readFloat();
            this.worldCoinRate = in.readInt();
            // Any non-zero byte reads back as true. The read order of float, string, float, int,
            // then three bytes mirrors writeToParcel.
            this.isWxBinded = in.readByte() != 0;
            this.isPayPwdSeted = in.readByte() != 0;
            this.isPhoneSeted = in.readByte() != 0;
        }

        /**
         * Android rebuilds DataBean instances from a Parcel through this static CREATOR.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
