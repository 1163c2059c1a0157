/*
 * Holds a user's risk state: an int isFrost, a list of TipsModel tips, and whether chat is
 * allowed.
 */
package net.melteria.draw.model.result;

import java.util.ArrayList;

import net.melteria.draw.model.TipsModel;

public class UserRiskTipsResult extends ResultBase {

    private UserRiskTipsModel data;

    public UserRiskTipsModel getData() {
        return data;
    }

    public void setData(UserRiskTipsModel data) {
        this.data = data;
    }

    public class UserRiskTipsModel {

        private int isFrost;
        private ArrayList<TipsModel> tips;
        /**
         * Starts true, so chat stays allowed when the response leaves out allowChat; only an
         * explicit false turns it off.
         */
        private boolean allowChat = true;

        public int getIsFrost() {
            return isFrost;
        }

        public ArrayList<TipsModel> getTips() {
            return tips;
        }

        public boolean isAllowChat() {
            return allowChat;
        }

        public void setAllowChat(boolean allowChat) {
            this.allowChat = allowChat;
        }

        public void setIsFrost(int isFrost) {
            this.isFrost = isFrost;
        }

        public void setTips(ArrayList<TipsModel> tips) {
            this.tips = tips;
        }

    }
}
