package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.activities.GiftIncomeActivity;
import net.melteria.draw.activities.PayDetailActivity;
import net.melteria.draw.activities.PayManagerActivity;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.activities.WalletActivity;
import net.melteria.draw.activities.WithdrawHistoryActivity;
import net.melteria.draw.model.result.MemberPayResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.fieldParam.PayPwdResetFieldParam;
import net.melteria.draw.net.param.queryParam.PayPwdResetQueryParam;
import net.melteria.draw.net.param.security.PayPwdResetParam;
import net.melteria.draw.net.param.wallet.PayForVIPParam;
import net.melteria.draw.utils.Md5Util;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.WalletApi;
import app.database.ApiClient;
import app.state.AppState;

/**
 * The wallet of a new user: its balance comes from the server (no coins), the gift income opens
 * from it, and the pay manager, pay detail, withdraw history and the membership centre open.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        signInAs("13700000061");
    }

    private static void assertOpen(Activity a) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertFalse(a.getClass().getSimpleName() + " closed itself", a.isFinishing());
    }

    @Test
    public void walletShowsTheBalanceAndOpensGiftIncome() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.textView_balance);
        long end = System.currentTimeMillis() + 10000;
        while (!"0".contentEquals(balance.getText()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("0", balance.getText().toString());

        wallet.findViewById(R.id.tv_gift_income).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GiftIncomeActivity.class.getName(), next.getComponent().getClassName());
        assertOpen(Robolectric.buildActivity(GiftIncomeActivity.class, next).setup().get());
    }

    @Test
    public void payScreensAndMembershipCentreOpen() throws Exception {
        assertOpen(Robolectric.buildActivity(PayManagerActivity.class).setup().get());
        assertOpen(Robolectric.buildActivity(PayDetailActivity.class).setup().get());
        assertOpen(Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get());

        Activity host = Robolectric.buildActivity(WalletActivity.class).setup().get();
        VipCenterActivity.launch(host, 0);
        Intent vip = shadowOf(host).getNextStartedActivity();
        assertNotNull("the membership centre did not open", vip);
        assertOpen(Robolectric.buildActivity(VipCenterActivity.class, vip).setup().get());
    }

    /** Sends a request through NetPresenter as the screens do; the result or the ApiException. */
    private static Object send(java.util.function.Consumer<NetPresenter> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        NetPresenter presenter = new NetPresenter(new ResultCallback<ResultBase>() {
            @Override
            public void onSuccess(IParam p, ResultBase result) {
                answer.set(result);
            }

            @Override
            public void onFail(IParam p, ApiException e) {
                answer.set(e);
            }
        });
        request.accept(presenter);
        idleUntil(answer);
        presenter.destroy();
        return answer.get();
    }

    /** PaypwdResetActivity's request (its phone and code come in hidden-key extras, so not through the screen). */
    private static Object resetPayPassword(String phone, String code, String password) throws InterruptedException {
        PayPwdResetParam reset = new PayPwdResetParam();
        reset.setQueryParam(new PayPwdResetQueryParam(phone));
        reset.setFieldParam(new PayPwdResetFieldParam(code, Md5Util.md5(password)));
        return send(p -> p.postQueryField(reset));
    }

    @Test
    public void resetPayPasswordThenCoinPaymentTakesOnlyTheNewOne() throws Exception {
        String phone = AppState.currentUser.getPhone();
        assertTrue(resetPayPassword(phone, "000000", "111111") instanceof ApiException);
        assertEquals(1, ((ResultBase) resetPayPassword(phone, requestCode(phone), "111111")).getStatus());
        assertEquals(1, ((ResultBase) resetPayPassword(phone, requestCode(phone), "222222")).getStatus());
        int order = ApiClient.getInstance().create(WalletApi.class)
                .buyWorldCoin(AppState.currentUser.getId(), 1, 1, 0, 0, 2).execute().body().getData().getOrderId();
        assertTrue(server.state().markPaid(order));
        Object old = send(p -> p.postForm(new PayForVIPParam(1, -1, "111111", 0)));
        assertTrue("the old pay password is refused", old instanceof ApiException);
        Object paid = send(p -> p.postForm(new PayForVIPParam(1, -1, "222222", 0)));
        assertTrue(String.valueOf(paid), paid instanceof MemberPayResult);
        assertEquals(1, ((ResultBase) paid).getStatus());
    }
}
