/*
 * Reads the list of membership packages that can be bought. Each package has a vip id and level,
 * menu text, several counts, and a current and an original world-coin price. Every field except
 * selected is filled from the JSON by accessor name. selected is view state that starts false and
 * is changed with setSelected.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberPkgResult extends ResultBase{

    /**
     * The list stays null when the response has no data key, so callers check it before iterating.
     */
    private ArrayList<MemberPkgItem> data;

    public ArrayList<MemberPkgItem> getData() {
        return data;
    }

    public void setData(ArrayList<MemberPkgItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MemberPkgItem{

        private int vipId;
        private int vipLevel;
        private String menuContent;
        private int draftCount;
        private int freeFlower;
        private int multiPic;
        private int howManyMonth;
        /**
         * Both prices are whole-number ints, and no relation between them is enforced here.
         */
        private int worldCoinPrice;
        private int orgWorldCoinPrice;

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

        public int getOrgWorldCoinPrice() {
            return orgWorldCoinPrice;
        }

        public int getVipId() {
            return vipId;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public int getWorldCoinPrice() {
            return worldCoinPrice;
        }

        /**
         * Only the client changes this flag, so a freshly parsed list has every item unselected.
         */
        public boolean isSelected() {
            return selected;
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

        public void setOrgWorldCoinPrice(int orgWorldCoinPrice) {
            this.orgWorldCoinPrice = orgWorldCoinPrice;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public void setWorldCoinPrice(int worldCoinPrice) {
            this.worldCoinPrice = worldCoinPrice;
        }

        /**
         * It is declared after the accessors but is still an ordinary bean property. Jackson would
         * also fill it if a response contained a selected key.
         */
        private boolean selected; //是否被选中
    }
}
