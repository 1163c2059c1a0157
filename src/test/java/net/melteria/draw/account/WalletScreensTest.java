package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
