package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

/**
 * Answer of the list of users who gave the user gifts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletGiftBean extends ResultBase {

    private List<DataBean> data;

    @Override
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A giver with what the gifts cost.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean extends BaseUser {
        /**
         * What the gifts cost, as a whole int in the server's unit; 0 when absent. The giver's
         * fields are inherited from BaseUser.
         */
        private int costMoney;

        public int getCostMoney() {
            return costMoney;
        }

        public void setCostMoney(int costMoney) {
            this.costMoney = costMoney;
        }
    }
}
