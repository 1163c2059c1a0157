/*
 * Abstract base for VIP payment channels bound to an activity. The constructor stores the activity
 * and then calls the init hook, so a subclass override of init runs before that subclass's own
 * field initializers. Subclasses implement startPay and canPay.
 */
package app.pay2;

import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.net.bean.BuyVipResultBean;

import app.crypto.StringCipher;

public abstract class VipPayBase {
    public static final String keyOne = StringCipher.decrypt("BwACCAQE");
    public static final String keyTwo = StringCipher.decrypt("Ew4DCQ4UCB0X");
    public static final String keyThree = StringCipher.decrypt("Bgge");

    protected BaseActivity activity;
    protected String orderNo;

    public VipPayBase(BaseActivity activity) {
        this.activity = activity;
        init();
    }

    protected void init() {

    }

    public abstract void startPay(String channelNo, BuyVipResultBean.QQSignData data, String orderNo);

    public abstract boolean canPay();

}
