/*
 * Session model for the signed-in user, built on HHUser and filled by Jackson. It adds token info,
 * a status and a source type. It answers login, admin and self checks from the inherited id, where
 * -1 means signed out. The VIP and youth checks read the inherited profile list by entry type. The
 * two update methods add a type 17 or type 72 entry to that list through combineProfile, then hand
 * the user to DraftDao. Setting the status always posts an IndexHolder event through
 * EventDispatcher.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;

import app.event.IndexHolder;

import app.database.DraftDao;

import app.event.EventDispatcher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginUser extends HHUser {

    private TokenInfo tokeninfo;
    private int status;
    private int srcType;

    /**
     * Returns true when the id is not positive, when checkHasOpenYouth returns false, or when
     * profile is null. Otherwise the first type-72 entry decides: a val of "1" gives false and any
     * other integer gives true. A val that is not an integer makes Integer.parseInt throw
     * NumberFormatException. With no type-72 entry the result is true. Example: id 50, youth open,
     * and a profile holding {type 72, val "1"} returns false.
     */
    public boolean checkIsCanOpenVip() {
        if (id <= 0 || !checkHasOpenYouth() || profile == null) {
            return true;
        } else {
            for (int i = 0; i < profile.size(); i++) {//72：该用户是否可以开vip，1：不能
                if (profile.get(i).getType() == 72) {
                    if (Integer.parseInt(profile.get(i).getVal()) == 1) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return true;
        }

    }

    /**
     * Only an id of -1, the value loginOut sets, counts as signed out here; any other id leaves
     * the result to checkHasOpenYouth.
     */
    public boolean checkYouthClosed() {
        return id == -1 || !checkHasOpenYouth();
    }

    /**
     * Builds a new LoginUser by passing each listed property through its setter. tokeninfo ends up
     * as the same object, because setTokeninfo stores the reference it is given. setStatus runs
     * during the copy, so each copy posts an IndexHolder event. A property missing from this list
     * does not reach the copy, so a new field needs its own line here.
     */
    public LoginUser copy() {
        LoginUser loginUser = new LoginUser();
        loginUser.setLevel(this.getLevel());
        loginUser.setId(this.getId());
        loginUser.setPhone(this.getPhone());
        loginUser.setVipId(this.getVipId());
        loginUser.setVipLevel(this.getVipLevel());
        loginUser.setVipExpireTime(this.getVipExpireTime());
        loginUser.setVipPackage(this.getVipPackage());
        loginUser.setVipStartTime(this.getVipStartTime());
        loginUser.setPaintAlbumCount(this.getPaintAlbumCount());
        loginUser.setAddr(this.getAddr());
        loginUser.setTokeninfo(this.getTokeninfo());
        loginUser.setIsFrost(this.getIsFrost());
        loginUser.setStatus(this.getStatus());
        loginUser.setHeadBox(this.getHeadBox());
        loginUser.setProfile(this.getProfile());
        loginUser.setSex(this.getSex());
        loginUser.setSrcType(this.getSrcType());
        loginUser.setAliasName(this.getAliasName());

        loginUser.setAvatar(this.getAvatar());
        loginUser.setCertificationDes(this.getCertificationDes());
        loginUser.setCertificationSig(this.getCertificationSig());
        loginUser.setFactionMember(this.isFactionMember());
        loginUser.setInFactionBlack(this.isInFactionBlack());
        loginUser.setIsBlack(this.getIsBlack());
        loginUser.setIsFollow(this.getIsFollow());
        loginUser.setMaskState(this.getMaskState());
        loginUser.setNewPhone(this.getNewPhone());
        loginUser.setNick(this.getNick());
        loginUser.setPhoneChanged(this.getPhoneChanged());
        loginUser.setRealName(this.getRealName());
        loginUser.setTips(this.getTips());

        loginUser.setAttentionCount(this.getAttentionCount());
        loginUser.setBackgroundUrl(this.getBackgroundUrl());
        loginUser.setCreateTime(this.getCreateTime());
        loginUser.setFaceStatus(this.getFaceStatus());
        loginUser.setFactionCount(this.getFactionCount());
        loginUser.setFansCount(this.getFansCount());
        loginUser.setGiftCount(this.getGiftCount());
        loginUser.setGifts(this.getGifts());
        loginUser.setInstruction(this.getInstruction());
        loginUser.setMedal(this.getMedal());
        loginUser.setMedalAllCount(this.getMedalAllCount());
        loginUser.setMedalGettedCount(this.getMedalGettedCount());
        loginUser.setTeacherDesc(this.getTeacherDesc());
        loginUser.setUnregistTime(this.getUnregistTime());
        loginUser.setWorksCount(this.getWorksCount());
        loginUser.setZone(this.getZone());
        loginUser.setBoundPhone(this.getBoundPhone());
        loginUser.setFaceStatus(this.getFaceStatus());
        loginUser.setAgeQualified(this.getAgeQualified());
        loginUser.setCanReceiveFunds(this.getCanReceiveFunds());
        return loginUser;
    }

    public int getSrcType() {
        return srcType;
    }

    public int getStatus() {
        return status;
    }

    public TokenInfo getTokeninfo() {
        return tokeninfo;
    }

    /**
     * Any positive id counts as signed in; the -1 set by loginOut does not.
     */
    public boolean hasLogin() {
        return id > 0;
    }

    /**
     * Checks membership in a fixed list of ids; the set of admins changes only by editing these
     * comparisons.
     */
    public boolean isAdmin() {
        return id == 2 || id == 3 || id == 5 || id == 6 || id == 10 || id == 38 || id == 76 || id == 6748 || id == 8750 || id == 97570 || id == 11148;
    }

    /**
     * Uses its own fixed id list, separate from isAdmin; some ids appear in both lists.
     */
    public boolean isRecoveryAdmin() {
        return id == 2 || id == 3 || id == 5 || id == 6123 || id == 76 || id == 9901 || id == 73089 || id == 13410 || id == 36832 || id == 79665
                || id == 1094327 || id == 83413 || id == 11346 || id == 36740 || id == 36 || id == 12802 || id == 154132 || id == 5642160 || id == 5600222 || id == 41980
                || id == 339838 || id == 5355813 || id == 819343 || id == 7051737 || id == 6568721 ||id == 1813588;
    }

    /**
     * A signed-out session never matches, even a user whose id is also -1, because hasLogin is
     * checked first.
     */
    public boolean isSelf(BaseUser user) {
        return hasLogin()
                && user != null
                && id == user.getId();
    }

    /**
     * 退出当前账号
     */
    public void loginOut() {
        // Only the id changes; token info, status and profile keep their values.
        id = -1;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public void setStatus(int status) {
        this.status = status;
        // Every call posts the new status, including the call from copy() and the call Jackson
        // makes when it fills this property through the setter.
        EventDispatcher.getInstance().post(new IndexHolder(status));
    }

    public void setTokeninfo(TokenInfo tokeninfo) {
        this.tokeninfo = tokeninfo;
    }

    /**
     * 更新本地属性（类型17）
     */
    public void updateUserYouthMode(String val) {
        // Wraps val as a single type-17 entry so combineProfile can merge it into the profile
        // before DraftDao.updateUserValue receives this user.
        ArrayList<UserPrivateItem> privatelist = new ArrayList<>();
        UserPrivateItem privateItem = new UserPrivateItem();
        privateItem.setType(17);
        privateItem.setVal(val);
        privatelist.add(privateItem);
        combineProfile(privatelist);
        //更新本地数据库状态
        DraftDao.getInstance().updateUserValue(this, val);

    }

    /*
     * 本地属性更新，记录是否可开通VIP（类型72）
     * */
    public void updateUserYouthModeBuyVip(String val) {
        // Follows the same flow as updateUserYouthMode but with type 72, the entry
        // checkIsCanOpenVip reads. Passing "1" makes that check return false once its earlier
        // guards pass.
        ArrayList<UserPrivateItem> privatelist = new ArrayList<>();
        UserPrivateItem privateItem = new UserPrivateItem();
        privateItem.setType(72);
        privateItem.setVal(val);
        privatelist.add(privateItem);
        combineProfile(privatelist);
        DraftDao.getInstance().updateUserValue(this, val);
    }
}
