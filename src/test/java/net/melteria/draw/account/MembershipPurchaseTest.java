package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;

import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.R;
import net.melteria.draw.activities.LoginActivity;
import net.melteria.draw.activities.MemberPayActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.utils.VipUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.api.UserApi;
import app.database.ApiClient;
import app.event.Counter;
import app.pay.AlipayHandler;
import app.pay3.WxPayHandler;
import app.state.AppState;

/**
 * Buying membership: the payment apps answer unpaid, so the purchase reports failure and the
 * user stays without membership (the server still says vipId 0, and the membership check holds);
 * once the order is paid, the membership screen takes the new membership.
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
        // Without WeChat only the Alipay path can be exercised.
        assertFalse("WeChat is not installed", new WxPayHandler(host).canPay());

        PayResults results = new PayResults();
        // Registered before startPay so the result cannot be posted first. Unregistered in finally
        // so a failed wait leaves no subscriber on the default bus for later tests.
        EventBus.getDefault().register(results);
        try {
            new AlipayHandler(host).startPay("biz_content=vip&out_trade_no=t1", null, "t1");
            await(results.result);
        } finally {
            EventBus.getDefault().unregister(results);
        }
        // An index equal to Counter.total would mean paid; any other index counts as unpaid.
        assertNotEquals("reported paid", Counter.total, results.result.get().getIndex());

        // Fetched from the server rather than taken from local state. The user's own id is passed
        // as both ids.
        LoginUser fresh = ApiClient.getInstance().create(UserApi.class)
                .getPerson(AppState.currentUser.getId(), AppState.currentUser.getId(), 1, null).execute().body();
        assertEquals(0, fresh.getVipId());
        // Installed first so that isVip() judges the server's copy.
        AppState.currentUser = fresh;
        assertFalse(VipUtils.isVip());
    }

    /**
     * Paid through a payment app: the screen makes the order (the Alipay stand-in answers unpaid),
     * the test pays it, and the payment result comes back to the screen (EXTRA_PAY_RESULT 0): the
     * screen asks for the order, sees it paid and takes the user's new membership from the server.
     */
    @Test
    public void paidMembershipOrderRefreshesTheUsersMembership() throws Exception {
        // A second, new phone replaces the @Before user, so membership starts at vipId 0.
        signInAs("13700000042");
        ActivityController<MemberPayActivity> controller = Robolectric.buildActivity(MemberPayActivity.class).setup();
        MemberPayActivity pay = controller.get();
        long end = System.currentTimeMillis() + 10000;
        // Options must finish loading before a payment method is picked.
        while (pay.findViewById(R.id.loading_layout1).getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            idle();
        }
        pay.findViewById(R.id.alipay_relativeLayout).performClick();
        ((CheckBox) pay.findViewById(R.id.cb_privacy)).setChecked(true);
        View button = pay.findViewById(R.id.button_pay);
        button.performClick();
        // The button stays disabled while the order is in flight and is enabled again once the
        // payment app answers.
        assertFalse(button.isEnabled());
        end = System.currentTimeMillis() + 10000;
        while (!button.isEnabled() && System.currentTimeMillis() < end) { // the payment app has answered (unpaid)
            idle();
        }
        // The last order info has the form "order-<id>"; that id is the order marked paid.
        int order = Integer.parseInt(PayTask.lastOrderInfoForTest().replace("order-", ""));
        assertTrue(server.state().markPaid(order));

        // Delivered to the running screen, as a payment app's return would be. Result 0 makes the
        // screen ask the server about the order.
        controller.newIntent(new Intent().putExtra(MemberPayActivity.EXTRA_PAY_RESULT, 0));
        end = System.currentTimeMillis() + 10000;
        // Waits until the screen has put the server's user, with its new membership, into
        // AppState.
        while (AppState.currentUser.getVipId() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(1, AppState.currentUser.getVipId());
    }
}
