/*
 * Extends the shared user model with the fuller profile read from JSON. It adds string fields such
 * as addr, zone and phone, counts of attention, fans, works, albums, factions, gifts and medals,
 * VIP start and expiry times, a VIP package, and lists of gifts and medals. Four count getters
 * clamp negative values to zero, while the other getters return fields as set. VipPackage maps a
 * nested plan object. UserPrivateItem is the type/value pair that BaseUser keeps in its profile
 * list and reads by type code.
 */
package net.melteria.draw.model.result.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.GiftItem;
import net.melteria.draw.net.bean.MedalBean;

/**
 * 读取用户信息功能
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HHUser extends BaseUser {

    private String addr;
    private int attentionCount;
    private String backgroundUrl;
    private int factionCount;
    private int fansCount;
    private int giftCount;
    private int isFrost;
    private int medalAllCount;
    private int medalGettedCount;
    private int paintAlbumCount;
    private String phone;
    private String teacherDesc;
    private String unregistTime;
    private String vipExpireTime;
    private VipPackage vipPackage;
    private String vipStartTime;
    private int worksCount;
    private String zone;

    private String instruction;  //个人介绍

    private ArrayList<GiftItem> gifts;
    private ArrayList<MedalBean> medal;

    public String getAddr() {
        return addr;
    }

    public int getAttentionCount() {
        // Negative stored values read as 0; for example, -3 gives 0 and 12 gives 12. The setter
        // stores the raw value, so the field itself may stay negative.
        return Math.max(attentionCount, 0);
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getFactionCount() {
        return factionCount;
    }

    public int getFansCount() {
        // Clamped at 0 like getAttentionCount.
        return Math.max(fansCount, 0);
    }

    public int getGiftCount() {
        // Not clamped, unlike the attention, fans, album and works counts.
        return giftCount;
    }

    public ArrayList<GiftItem> getGifts() {
        return gifts;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getIsFrost() {
        return isFrost;
    }

    public ArrayList<MedalBean> getMedal() {
        return medal;
    }

    public int getMedalAllCount() {
        return medalAllCount;
    }

    public int getMedalGettedCount() {
        return medalGettedCount;
    }

    public int getPaintAlbumCount() {
        // Clamped at 0 like getAttentionCount and getFansCount.
        return Math.max(paintAlbumCount, 0);
    }

    public String getPhone() {
        return phone;
    }

    public String getTeacherDesc() {
        return teacherDesc;
    }

    public String getUnregistTime() {
        return unregistTime;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public VipPackage getVipPackage() {
        return vipPackage;
    }

    public String getVipStartTime() {
        return vipStartTime;
    }

    public int getWorksCount() {
        // Clamped at 0; factionCount, giftCount and the two medal counts are returned unclamped.
        return Math.max(worksCount, 0);
    }

    public String getZone() {
        return zone;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setFactionCount(int factionCount) {
        this.factionCount = factionCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGifts(ArrayList<GiftItem> gifts) {
        this.gifts = gifts;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setIsFrost(int isFrost) {
        this.isFrost = isFrost;
    }

    public void setMedal(ArrayList<MedalBean> medal) {
        this.medal = medal;
    }

    public void setMedalAllCount(int medalAllCount) {
        this.medalAllCount = medalAllCount;
    }

    public void setMedalGettedCount(int medalGettedCount) {
        this.medalGettedCount = medalGettedCount;
    }

    public void setPaintAlbumCount(int paintAlbumCount) {
        this.paintAlbumCount = paintAlbumCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTeacherDesc(String teacherDesc) {
        this.teacherDesc = teacherDesc;
    }

    public void setUnregistTime(String unregistTime) {
        this.unregistTime = unregistTime;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setVipPackage(VipPackage vipPackage) {
        this.vipPackage = vipPackage;
    }

    public void setVipStartTime(String vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    public void setWorksCount(int worksCount) {
        this.worksCount = worksCount;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Nested plan object mapped from JSON with unknown properties ignored. It carries its own
     * vipLevel, separate from the user's vipLevel in BaseUser.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VipPackage {

        private int vipLevel;
        private int worldCoinPrice;
        private int draftCount;
        private int freeFlower;
        private int howManyMonth;
        private int multiPic;
        private String menuContent;

        public int getDraftCount() {
            return draftCount;
        }

        public int getFreeFlower() {
            return freeFlower;
        }

        public int getHowManyMonth() {
            return howManyMonth;
        }

        public String getMenuContent() {
            return menuContent;
        }

        public int getMultiPic() {
            return multiPic;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public int getWorldCoinPrice() {
            return worldCoinPrice;
        }


        public void setDraftCount(int draftCount) {
            this.draftCount = draftCount;
        }

        public void setFreeFlower(int freeFlower) {
            this.freeFlower = freeFlower;
        }

        public void setHowManyMonth(int howManyMonth) {
            this.howManyMonth = howManyMonth;
        }

        public void setMenuContent(String menuContent) {
            this.menuContent = menuContent;
        }

        public void setMultiPic(int multiPic) {
            this.multiPic = multiPic;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public void setWorldCoinPrice(int worldCoinPrice) {
            this.worldCoinPrice = worldCoinPrice;
        }
    }


    /**
     * One profile setting. type is the code that BaseUser searches for, with 17, 20 and 35 among
     * the codes it reads, and val is a string that those lookups parse as an int. BaseUser parcels
     * each item by writing type, then val.
     */
    public static class UserPrivateItem {
        private int type;
        /**
         * Kept as a string. checkHasOpenYouth and getIsNofify throw on a non-numeric value, while
         * getIdentityLevel maps it to 0.
         */
        private String val;

        public int getType() {
            return type;
        }

        public String getVal() {
            return val;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
