package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.activities.LoginActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.utils.VipUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.UserApi;
import app.database.ApiClient;
import app.event.Counter;
import app.pay.AlipayHandler;
import app.pay3.WxPayHandler;
import app.state.AppState;

/**
 * Buying membership: the payment apps answer unpaid, so the purchase reports failure and the
 * user stays without membership (the server still says vipId 0, and the membership check holds).
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipPurchaseTest extends AccountTestBase {

    public static class PayResults {
        final AtomicReference<Counter> result = new AtomicReference<>();

        @Subscribe
        public void onPayResult(Counter counter) {
            result.set(counter);
        }
    }

    @Before
    public void signedIn() throws Exception {
        signInAs("13700000041");
    }

    @Test
    public void unpaidPurchaseLeavesNoMembership() throws Exception {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse("WeChat is not installed", new WxPayHandler(host).canPay());

        PayResults results = new PayResults();
        EventBus.getDefault().register(results);
        try {
            new AlipayHandler(host).startPay("biz_content=vip&out_trade_no=t1", null, "t1");
            idleUntil(results.result);
        } finally {
            EventBus.getDefault().unregister(results);
        }
        assertNotEquals("reported paid", Counter.total, results.result.get().getIndex());

        LoginUser fresh = ApiClient.getInstance().create(UserApi.class)
                .getPerson(AppState.currentUser.getId(), AppState.currentUser.getId(), 1, null).execute().body();
        assertEquals(0, fresh.getVipId());
        AppState.currentUser = fresh;
        assertFalse(VipUtils.isVip());
    }
}
