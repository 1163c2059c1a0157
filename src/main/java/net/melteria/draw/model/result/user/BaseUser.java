/*
 * Holds the user fields shared by the app's user models; Jackson fills them from JSON, and the
 * class is passed between components as a Parcelable. Extra per-user settings arrive as a profile
 * list of type/value pairs. combineProfile merges updates into that list, and checkHasOpenYouth,
 * getIdentityLevel and getIsNofify each look up one type code and parse its value as an int.
 * getNick and getRealName use realName when it is non-empty and otherwise fall back to nick, and
 * getNick also passes the result through AliasManager. writeToParcel and the Parcel constructor
 * must keep one field order, which TeaUser extends by appending its own field.
 */
package net.melteria.draw.model.result.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.TipsModel;
import net.melteria.draw.utils.AliasManager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseUser implements Parcelable {
    /**
     * An id of -1 makes checkHasOpenYouth return false and combineProfile do nothing.
     */
    protected int id;
    protected String nick;
    protected String realName;
    protected String aliasName;
    protected String avatar;
    protected int isFollow;
    protected int certificationSig;
    protected int level;
    protected int sex;
    protected int isBlack;
    protected String certificationDes;
    private int vipLevel;
    private int maskState;
    private int vipId;
    private int headBox;
    private boolean inFactionBlack;
    private boolean isFactionMember;
    private int boundPhone;
    private int ageQualified;
    private int faceStatus;
    private String createTime;
    private String newPhone;
    private int phoneChanged;
    /**
     * Type/value pairs looked up by type code; the values are strings that the lookup methods
     * parse as ints.
     */
    protected ArrayList<HHUser.UserPrivateItem> profile;
    protected ArrayList<TipsModel> tips;
    /**
     * Starts at 1, so a JSON payload without this field leaves it at 1; the Parcel constructor
     * overwrites it with whatever was written.
     */
    private int canReceiveFunds =1;

    public BaseUser() {
    }

    /**
     * 是否开启青少年模式
     * 17 开启青少年模式 0否  1是
     */
    public boolean checkHasOpenYouth() {
        // Checked before profile, so an id of -1 gives false even when a type 17 entry holds 1.
        if (id == -1)
            return false;

        if (null != profile) {
            for (int i = 0; i < profile.size(); i++) {
                // Only the first type 17 entry counts, and its val must parse as an int or
                // parseInt throws NumberFormatException out of this method. For example, val "1"
                // gives true, while "0" or "2" gives false.
                if (profile.get(i).getType() == 17)
                    return Integer.parseInt(profile.get(i).getVal()) == 1;
            }
        }

        // Reached when profile is null or holds no type 17 entry.
        return false;
    }

    /**
     * Merges profileList into profile by type code. An incoming entry whose type already exists
     * overwrites the val of every existing entry with that type, and an unmatched entry is
     * appended as the same object, not a copy. For example, profile [(17,"0")] merged with
     * [(17,"1"), (35,"0")] becomes [(17,"1"), (35,"0")]. Because appended items join profile
     * during the loop, a later duplicate type in profileList overwrites the earlier one's val, and
     * that earlier item is also the caller's object.
     */
    public void combineProfile(ArrayList<HHUser.UserPrivateItem> profileList) {
        // Null or empty input, or an id of -1, leaves profile as it was, even if it is null.
        if (null == profileList || profileList.isEmpty() || id == -1) {
            return;
        }
        boolean isExist;
        // Created on demand so that a first merge into a user with no profile still works.
        if (null == profile) profile = new ArrayList<HHUser.UserPrivateItem>();
        for (int i = 0; i < profileList.size(); i++) {
            HHUser.UserPrivateItem newItem = profileList.get(i);
            isExist = false;
            for (int j = 0; j < profile.size(); j++) {
                HHUser.UserPrivateItem oldItem = profile.get(j);
                if (oldItem.getType() == newItem.getType()) {
                    // Setting the type again changes nothing, since the types already match; only
                    // val is updated.
                    oldItem.setType(newItem.getType());
                    oldItem.setVal(newItem.getVal());
                    isExist = true;
                }
            }
            if (!isExist) profile.add(newItem);
        }
    }

    public int getAgeQualified() {
        return this.ageQualified;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBoundPhone() {
        return this.boundPhone;
    }

    public int getCanReceiveFunds() {
        return canReceiveFunds;
    }

    public String getCertificationDes() {
        return certificationDes;
    }

    public int getCertificationSig() {
        return certificationSig;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFaceStatus() {
        return this.faceStatus;
    }

    public int getHeadBox() {
        return headBox;
    }


    public int getId() {
        return id;
    }

    /**
     * Returns the int value of the first type 20 entry. A null or non-numeric val is caught and
     * turns into 0, and a missing entry or a null profile also gives 0.
     */
    public int getIdentityLevel() {
        if (null != profile) {
            for (int i = 0; i < profile.size(); i++) {
                if (profile.get(i).getType() == 20)
                    try {
                        return Integer.parseInt(profile.get(i).getVal());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
            }
        }
        return 0;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public int getIsFollow() {
        return isFollow;
    }

    /**
     * 35  是否接收推送通知 0否  1是  默认1
     */
    public int getIsNofify() {
        //有返回
        if (null != profile) {
            // The first type 35 entry wins, and its val is parsed without a catch, so a
            // non-numeric val throws. When no entry matches, the loop ends and the default of 1
            // below applies.
            for (int i = 0; i < profile.size(); i++) {
                if (profile.get(i).getType() == 35)
                        return Integer.parseInt(profile.get(i).getVal());
            }
        }

        //无返回
        return 1;
    }

    public int getLevel() {
        return level;
    }

    public int getMaskState() {
        return maskState;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public String getNick() {
        // An empty or null realName falls back to nick, so nick shows only when no real name is
        // set.
        String name = TextUtils.isEmpty(realName) ? nick : realName;
        // The chosen name and the id go to AliasManager, whose result is returned as is; the
        // aliasName field is not read here.
        return AliasManager.getInstance().resolveAlias(id, name);
    }

    public int getPhoneChanged() {
        return this.phoneChanged;
    }

    public ArrayList<HHUser.UserPrivateItem> getProfile() {
        return profile;
    }

    public String getRealName() {
        // Same fallback as getNick but without the AliasManager step, so callers get the raw name.
        if (TextUtils.isEmpty(realName)) return nick;
        else return realName;
    }

    public int getSex() {
        return sex;
    }

    public ArrayList<TipsModel> getTips() {
        return tips;
    }

    public int getVipId() {
        return vipId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * isFactionMember and isIsFactionMember, like setFactionMember and setIsFactionMember, all
     * reach the same isFactionMember field.
     */
    public boolean isFactionMember() {
        return isFactionMember;
    }

    public boolean isInFactionBlack() {
        return inFactionBlack;
    }

    public boolean isIsFactionMember() {
        return isFactionMember;
    }

    public void setAgeQualified(int val) {
        this.ageQualified = val;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBoundPhone(int val) {
        this.boundPhone = val;
    }

    public void setCanReceiveFunds(int val) {
        this.canReceiveFunds = val;
    }

    public void setCertificationDes(String certificationDes) {
        this.certificationDes = certificationDes;
    }

    public void setCertificationSig(int certificationSig) {
        this.certificationSig = certificationSig;
    }

    public void setCreateTime(String val) {
        this.createTime = val;
    }

    public void setFaceStatus(int val) {
        this.faceStatus = val;
    }

    public void setFactionMember(boolean factionMember) {
        isFactionMember = factionMember;
    }

    public void setHeadBox(int headBox) {
        this.headBox = headBox;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInFactionBlack(boolean inFactionBlack) {
        this.inFactionBlack = inFactionBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public void setIsFactionMember(boolean isFactionMember) {
        this.isFactionMember = isFactionMember;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaskState(int maskState) {
        this.maskState = maskState;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhoneChanged(int val) {
        this.phoneChanged = val;
    }

    public void setProfile(ArrayList<HHUser.UserPrivateItem> profile) {
        this.profile = profile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTips(ArrayList<TipsModel> tips) {
        this.tips = tips;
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
        // The field order here is a contract. The Parcel constructor reads the same sequence and
        // TeaUser appends after it, so adding or moving a field means changing both sides in step.
        dest.writeInt(this.id);
        dest.writeString(this.nick);
        dest.writeString(this.realName);
        dest.writeString(this.aliasName);
        dest.writeString(this.avatar);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.certificationSig);
        dest.writeInt(this.level);
        dest.writeInt(this.sex);
        dest.writeInt(this.isBlack);
        dest.writeString(this.certificationDes);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.maskState);
        dest.writeInt(this.vipId);
        dest.writeInt(this.headBox);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.inFactionBlack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFactionMember ? (byte) 1 : (byte) 0);
        dest.writeInt(this.boundPhone);
        dest.writeInt(this.ageQualified);
        dest.writeInt(this.faceStatus);
        dest.writeString(this.createTime);
        dest.writeInt(this.canReceiveFunds);
        dest.writeString(this.newPhone);
        dest.writeInt(this.phoneChanged);
        // Neither entry class is Parcelable, so the lists go field by field, each after its size
        // (-1 for a null list).
        dest.writeInt(this.profile == null ? -1 : this.profile.size());
        if (this.profile != null) {
            for (HHUser.UserPrivateItem item : this.profile) {
                dest.writeInt(item.getType());
                dest.writeString(item.getVal());
            }
        }
        dest.writeInt(this.tips == null ? -1 : this.tips.size());
        if (this.tips != null) {
            for (TipsModel tip : this.tips) {
                // Four fields per tip, in this order, matching the reader below.
                dest.writeString(tip.getColor());
                dest.writeString(tip.getDescription());
                dest.writeByte(tip.isHasDetail() ? (byte) 1 : (byte) 0);
                dest.writeInt(tip.getType());
            }
        }
    }


    /**
     * Reads back exactly what writeToParcel wrote, in the same order; any mismatch would shift
     * every later value into the wrong field.
     */
    protected BaseUser(Parcel in) {
        this.id = in.readInt();
        this.nick = in.readString();
        this.realName = in.readString();
        this.aliasName = in.readString();
        this.avatar = in.readString();
        this.isFollow = in.readInt();
        this.certificationSig = in.readInt();
        this.level = in.readInt();
        this.sex = in.readInt();
        this.isBlack = in.readInt();
        this.certificationDes = in.readString();
        this.vipLevel = in.readInt();
        this.maskState = in.readInt();
        this.vipId = in.readInt();
        this.headBox = in.readInt();
        this.inFactionBlack = in.readByte() != 0;
        this.isFactionMember = in.readByte() != 0;
        this.boundPhone = in.readInt();
        this.ageQualified = in.readInt();
        this.faceStatus = in.readInt();
        this.createTime = in.readString();
        this.canReceiveFunds = in.readInt();
        this.newPhone = in.readString();
        this.phoneChanged = in.readInt();
        int profileSize = in.readInt();
        // A size of -1 leaves profile null, so a null list and an empty list each come back as
        // they were written.
        if (profileSize >= 0) {
            this.profile = new ArrayList<HHUser.UserPrivateItem>();
            for (int i = 0; i < profileSize; i++) {
                HHUser.UserPrivateItem item = new HHUser.UserPrivateItem();
                item.setType(in.readInt());
                item.setVal(in.readString());
                this.profile.add(item);
            }
        }
        int tipsSize = in.readInt();
        // Same null-versus-empty rule as profile, with each tip's fields read in the order they
        // were written.
        if (tipsSize >= 0) {
            this.tips = new ArrayList<TipsModel>();
            for (int i = 0; i < tipsSize; i++) {
                TipsModel tip = new TipsModel();
                tip.setColor(in.readString());
                tip.setDescription(in.readString());
                tip.setHasDetail(in.readByte() != 0);
                tip.setType(in.readInt());
                this.tips.add(tip);
            }
        }
    }

    /**
     * Always builds a plain BaseUser; TeaUser, which adds a parcel field, declares its own
     * CREATOR.
     */
    public static final Parcelable.Creator<BaseUser> CREATOR = new Parcelable.Creator<BaseUser>() {
        @Override
        public BaseUser createFromParcel(Parcel source) {
            return new BaseUser(source);
        }

        @Override
        public BaseUser[] newArray(int size) {
            return new BaseUser[size];
        }
    };
}
