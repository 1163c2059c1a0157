/*
 * Carries the extra fields attached to a bonus or text chat message and moves them between Android
 * components as a Parcelable. Instances come either from Builder.build, which copies every builder
 * field into the public fields, or from CREATOR, which reads them back from a Parcel.
 * writeToParcel and the Parcel constructor must list the eleven fields in the same order with the
 * same read and write types, or values shift into the wrong fields. The static helpers test a
 * msgType value against the two type constants.
 */
package net.melteria.draw.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.StringCipher;

/**
 * 悬赏消息的自定义extra参数
 */

public class BonusExtra implements Parcelable {
    public static final int TYPE_BONUS = 0;  //悬赏消息
    public static final int TYPE_TEXT = 1;   //文本消息

    /**
     * The tag text is produced by StringCipher.decrypt when the class initializes, so it stays
     * fixed for the life of the process.
     */
    public static final String TAG_BONUS = StringCipher.decrypt("JCApOyM/Lzw9");

    /**
     * Status codes start at 1, so the default 0 of an unset bonusStatus matches none of them.
     */
    public static final int STATUS_UNOPEN = 1;     //未领取
    public static final int STATUS_OPEN = 2;     //已领取
    public static final int STATUS_EXPIRED = 3;     //已过期

    public int msgType;
    public int senderId;
    public String senderName;
    public int receiverId;
    public String receiverName;
    public int bonusId;
    public int count;
    public String msg;
    public String senderAvatar;
    public String receiverAvatar;
    public int bonusStatus;    //悬赏状态：未领取、已领取、已过期

    //Builder.build调用
    private BonusExtra(Builder builder) {
        msgType = builder.msgType;
        senderId = builder.senderId;
        senderName = builder.senderName;
        receiverId = builder.receiverId;
        receiverName = builder.receiverName;
        bonusId = builder.bonusId;
        count = builder.count;
        msg = builder.msg;
        senderAvatar = builder.senderAvatar;
        receiverAvatar = builder.receiverAvatar;
        bonusStatus = builder.bonusStatus;
    }

    /**
     * Fluent builder in which each setter stores one value and returns the same Builder for
     * chaining. Unset ints stay 0 and unset strings stay null. Because msgType 0 equals
     * TYPE_BONUS, a builder with no msgType call produces a bonus message.
     */
    public static class Builder {
        private int msgType = 0;
        private int senderId;
        private int receiverId;
        private int bonusId;
        private int count;
        private int bonusStatus;
        private String senderName;
        private String receiverName;
        private String msg;
        private String senderAvatar;
        private String receiverAvatar;

        public Builder msgType(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder senderId(int senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder receiverId(int receiverId) {
            this.receiverId = receiverId;
            return this;
        }

        public Builder bonusId(int bonusId) {
            this.bonusId = bonusId;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder bonusStatus(int bonusStatus) {
            this.bonusStatus = bonusStatus;
            return this;
        }

        public Builder senderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Builder receiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder senderAvatar(String senderAvatar) {
            this.senderAvatar = senderAvatar;
            return this;
        }

        public Builder receiverAvatar(String receiverAvatar) {
            this.receiverAvatar = receiverAvatar;
            return this;
        }

        public BonusExtra build() {
            return new BonusExtra(this);
        }
    }

    /**
     * True only for 0 (TYPE_BONUS); any other value, including TYPE_TEXT, gives false.
     */
    public static boolean isBonusMsg(int type) {
        return type == TYPE_BONUS;
    }

    public static boolean isTextMsg(int type) {
        return TYPE_TEXT == type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgType);
        dest.writeInt(this.senderId);
        dest.writeString(this.senderName);
        dest.writeInt(this.receiverId);
        dest.writeString(this.receiverName);
        dest.writeInt(this.bonusId);
        dest.writeInt(this.count);
        dest.writeString(this.msg);
        dest.writeString(this.senderAvatar);
        dest.writeString(this.receiverAvatar);
        dest.writeInt(this.bonusStatus);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A string written as null
     * reads back as null.
     */
    protected BonusExtra(Parcel in) {
        this.msgType = in.readInt();
        this.senderId = in.readInt();
        this.senderName = in.readString();
        this.receiverId = in.readInt();
        this.receiverName = in.readString();
        this.bonusId = in.readInt();
        this.count = in.readInt();
        this.msg = in.readString();
        this.senderAvatar = in.readString();
        this.receiverAvatar = in.readString();
        this.bonusStatus = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<BonusExtra> CREATOR = new Creator<BonusExtra>() {
        @Override
        public BonusExtra createFromParcel(Parcel source) {
            return new BonusExtra(source);
        }

        @Override
        public BonusExtra[] newArray(int size) {
            return new BonusExtra[size];
        }
    };
}
