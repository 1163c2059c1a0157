/*
 * Drives the wallet, gift income, pay manager, membership centre, pay detail and membership
 * payment screens under Robolectric against the test server, each test starting signed in through
 * the @Before. Server state is built first with direct API calls: a pay password reset with a
 * fresh SMS code, a coin order bought and then marked paid through server.state(), and a gift or
 * withdrawal sent as a request. Only then is a screen built, and the looper is idled until its
 * views show the expected text or row count, for at most ten seconds. The coin payments need the
 * pay password set and the order paid before they are sent. giftFrom switches AppState.currentUser
 * to the giver and back to the author.
 */
package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.activities.GiftIncomeActivity;
import net.melteria.draw.activities.MemberPayActivity;
import net.melteria.draw.activities.PayDetailActivity;
import net.melteria.draw.activities.PayManagerActivity;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.activities.WalletActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.publish.PublishNetModel;
import net.melteria.draw.model.publish.PublishWorkImageNetModel;
import net.melteria.draw.model.publish.PublishWorkNetModel;
import net.melteria.draw.model.result.MemberPayResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.fieldParam.CashApplyFieldParam;
import net.melteria.draw.net.param.fieldParam.PayPwdResetFieldParam;
import net.melteria.draw.net.param.queryParam.CashApplyQueryParam;
import net.melteria.draw.net.param.queryParam.PayPwdResetQueryParam;
import net.melteria.draw.net.param.security.PayPwdResetParam;
import net.melteria.draw.net.param.wallet.CashApplyParam;
import net.melteria.draw.net.param.wallet.GiveGiftParam;
import net.melteria.draw.net.param.wallet.PayForVIPParam;
import net.melteria.draw.net.param.wallet.VipPayByThirdParam;
import net.melteria.draw.utils.Md5Util;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.WalletApi;
import app.api.WorkApi;
import app.database.ApiClient;
import app.state.AppState;

/**
 * The wallet of a new user: its balance comes from the server (no coins), the gift income opens
 * from it; the pay manager leads to the pay-password reset; the membership centre opens; coins
 * bought show in the pay detail; a gift received shows in the gift income and its giver in the gift
 * list; a withdrawal of it shows in the withdraw history; a wrong pay password on a coin payment
 * leads to the forgot-password dialog; membership for an unknown user is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest extends AccountTestBase {

    /**
     * Every test starts as 13700000061; tests that call signInAs again switch to another phone and
     * work with that account's state.
     */
    @Before
    public void signedIn() throws Exception {
        signInAs("13700000061");
    }

    /**
     * Twenty idle passes let the screen's start-up work run, so a screen that finishes itself on
     * that work fails here, with its class name in the message.
     */
    private static void assertOpen(Activity a) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertFalse(a.getClass().getSimpleName() + " closed itself", a.isFinishing());
    }

    @Test
    public void walletShowsTheBalanceAndOpensGiftIncome() throws Exception {
        // setup() drives the activity through create, start and resume; the balance arrives later
        // from the server, hence the polling loop below.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.textView_balance);
        long end = System.currentTimeMillis() + 10000;
        // contentEquals compares against the CharSequence as it is; the loop stops on "0" or after
        // ten seconds, and the assertion then reports the text actually shown.
        while (!"0".contentEquals(balance.getText()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("0", balance.getText().toString());

        wallet.findViewById(R.id.tv_gift_income).performClick();
        // The click only records the intent in the shadow; getNextStartedActivity hands it back,
        // or null if nothing was started.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GiftIncomeActivity.class.getName(), next.getComponent().getClassName());
        // Building the gift income screen from that intent gives it whatever extras the wallet put
        // in.
        assertOpen(Robolectric.buildActivity(GiftIncomeActivity.class, next).setup().get());
    }

    @Test
    public void payScreensAndMembershipCentreOpen() throws Exception {
        Activity payManager = Robolectric.buildActivity(PayManagerActivity.class).setup().get();
        // The screen behind the reset row is checked by its simple class name only.
        assertEquals("VerifyTipActivity", open(payManager, R.id.rl_reset_pay_pwds).getClass().getSimpleName());

        Activity host = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The wallet serves only as the host that launch starts from; the recorded intent is then
        // built into the membership centre.
        VipCenterActivity.launch(host, 0);
        Intent vip = shadowOf(host).getNextStartedActivity();
        assertNotNull("the membership centre did not open", vip);
        assertOpen(Robolectric.buildActivity(VipCenterActivity.class, vip).setup().get());
    }

    /** Another user (phone) gives a gift of 10 coins (1.0 of money) to a work of the signed-in user. */
    private static void giftFrom(String phone) throws Exception {
        // The signed-in user is the author of the work and is put back at the end.
        LoginUser author = AppState.currentUser;
        PublishWorkNetModel work = new PublishWorkNetModel();
        work.setTitle("meadow");
        work.setStatus(1);
        PublishWorkImageNetModel image = new PublishWorkImageNetModel();
        image.setImgPath("http://127.0.0.1/img/meadow.png");
        PublishNetModel model = new PublishNetModel();
        model.setWork(work);
        model.setImages(new ArrayList<>(Collections.singletonList(image)));
        WorkApi works = ApiClient.getInstance().create(WorkApi.class);
        works.publishWork(author.getId(), model).execute();
        // The work id is read from the author's first page of works (page 1, 20 per page) and
        // get(0) takes the first entry; an empty list would throw here.
        int workId = works.getUserWorks(author.getId(), author.getId(), 1, 20, 0).execute().body().getWorks().get(0).getId();

        // From here on the giver is the current user, signed in with a code just requested for
        // their phone.
        AppState.currentUser = signIn(1, phone, requestCode(phone)).getUser();
        // The giver needs a pay password because the gift request carries "246810" in plain text.
        resetPayPassword(phone, requestCode(phone), "246810");
        int order = ApiClient.getInstance().create(WalletApi.class)
                .buyWorldCoin(AppState.currentUser.getId(), 1, 1, 0, 0, 2).execute().body().getData().getOrderId();
        // markPaid returns true only when the server knows the order; paying it gives the giver
        // coins to spend on the gift.
        assertTrue(server.state().markPaid(order));
        Object given = send(p -> p.postForm(new GiveGiftParam(2, 1, workId, "hi", "246810", 0, 0, 1)));
        // A status of 1 is what every request in this class takes as success.
        assertEquals(1, ((ResultBase) given).getStatus());
        AppState.currentUser = author;
    }

    /**
     * Same ten-second polling as the wallet balance, for any text view.
     */
    private static void untilText(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.contentEquals(view.getText()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(text, view.getText().toString());
    }

    /** A gift to the user's work shows in the gift income (as money) and its giver in the gift list. */
    @Test
    public void giftReceivedShowsInGiftIncomeAndGiftList() throws Exception {
        giftFrom("13700000062");
        GiftIncomeActivity income = Robolectric.buildActivity(GiftIncomeActivity.class).setup().get();
        // The income counter shows money, so the single gift reads "1.0".
        untilText(income.findViewById(R.id.tv_count), "1.0");
        untilRows(open(income, R.id.rl_gift_list).findViewById(R.id.recyclerView), 1);
    }

    /** A withdrawal of the gift income (the withdraw screen's request) leaves no money and shows in the withdraw history. */
    @Test
    public void withdrawalShowsInWithdrawHistory() throws Exception {
        // A fresh author, so the gift income holds only the gift made next.
        signInAs("13700000064");
        giftFrom("13700000063");
        String phone = AppState.currentUser.getPhone();
        resetPayPassword(phone, requestCode(phone), "135790");
        CashApplyParam apply = new CashApplyParam();
        apply.setQueryParam(new CashApplyQueryParam());
        // The withdrawal sends the MD5 of the pay password, whereas the gift and membership
        // requests send it in plain text.
        apply.setFieldParam(new CashApplyFieldParam(1, Md5Util.md5("135790"), 1, 1, "", ""));
        assertEquals(1, ((ResultBase) send(p -> p.postQueryField(apply))).getStatus());

        GiftIncomeActivity income = Robolectric.buildActivity(GiftIncomeActivity.class).setup().get();
        // After the withdrawal the income falls back to "0.0", and the one withdrawal is the only
        // row of the history.
        untilText(income.findViewById(R.id.tv_count), "0.0");
        untilRows(open(income, R.id.rl_draw_history).findViewById(R.id.recyclerView), 1);
    }

    /** Coins bought and paid show in the pay detail (the wallet's coins in and out, from the server). */
    @Test
    public void payDetailListsTheCoinsBought() throws Exception {
        int order = ApiClient.getInstance().create(WalletApi.class)
                .buyWorldCoin(AppState.currentUser.getId(), 1, 1, 0, 0, 2).execute().body().getData().getOrderId();
        // The @Before user is new, so this paid order is the one entry the pay detail can list.
        assertTrue(server.state().markPaid(order));
        PayDetailActivity a = Robolectric.buildActivity(PayDetailActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        long end = System.currentTimeMillis() + 10000;
        // getAdapter() is called before the data arrives, so the list must already have an adapter
        // once setup() returns.
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** PaypwdResetActivity's request (its phone and code come in hidden-key extras, so not through the screen). */
    private static Object resetPayPassword(String phone, String code, String password) throws InterruptedException {
        // The result is whatever send produced: callers cast it to ResultBase on success or test
        // it for ApiException on refusal.
        PayPwdResetParam reset = new PayPwdResetParam();
        reset.setQueryParam(new PayPwdResetQueryParam(phone));
        reset.setFieldParam(new PayPwdResetFieldParam(code, Md5Util.md5(password)));
        return send(p -> p.postQueryField(reset));
    }

    @Test
    public void resetPayPasswordThenCoinPaymentTakesOnlyTheNewOne() throws Exception {
        String phone = AppState.currentUser.getPhone();
        // "000000" was never sent as a code, so the reset is refused; each later reset uses its
        // own newly requested code.
        assertTrue(resetPayPassword(phone, "000000", "111111") instanceof ApiException);
        assertEquals(1, ((ResultBase) resetPayPassword(phone, requestCode(phone), "111111")).getStatus());
        assertEquals(1, ((ResultBase) resetPayPassword(phone, requestCode(phone), "222222")).getStatus());
        int order = ApiClient.getInstance().create(WalletApi.class)
                .buyWorldCoin(AppState.currentUser.getId(), 1, 1, 0, 0, 2).execute().body().getData().getOrderId();
        assertTrue(server.state().markPaid(order));
        // The two payments differ only in their password, so the refusal of the first comes from
        // the password "111111" set before "222222".
        Object old = send(p -> p.postForm(new PayForVIPParam(1, -1, "111111", 0)));
        assertTrue("the old pay password is refused", old instanceof ApiException);
        Object paid = send(p -> p.postForm(new PayForVIPParam(1, -1, "222222", 0)));
        // String.valueOf puts the actual object, for example the exception, into the failure
        // message.
        assertTrue(String.valueOf(paid), paid instanceof MemberPayResult);
        assertEquals(1, ((ResultBase) paid).getStatus());
    }

    /** A wrong pay password on a membership paid with coins: the screen's own onFail shows the "wrong password: forgot it / retry" dialog. */
    @Test
    public void wrongPayPasswordShowsTheForgotPasswordDialog() throws Exception {
        signInAs("13700000066");
        String phone = AppState.currentUser.getPhone();
        resetPayPassword(phone, requestCode(phone), "246810");
        int order = ApiClient.getInstance().create(WalletApi.class)
                .buyWorldCoin(AppState.currentUser.getId(), 1, 1, 0, 0, 2).execute().body().getData().getOrderId();
        assertTrue(server.state().markPaid(order));
        MemberPayActivity pay = Robolectric.buildActivity(MemberPayActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Both loading layouts must be gone, meaning the screen has finished loading, before the
        // pay button is pressed.
        while ((pay.findViewById(R.id.loading_layout1).getVisibility() != View.GONE
                || pay.findViewById(R.id.loading_layout2).getVisibility() != View.GONE) && System.currentTimeMillis() < end) {
            idle();
        }
        ((CheckBox) pay.findViewById(R.id.cb_privacy)).setChecked(true);
        pay.findViewById(R.id.button_pay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ViewGroup code = ShadowDialog.getLatestDialog().findViewById(R.id.vc_codeView);
        // Each child of the code view is taken to be an EditText and gets "1", so the password
        // typed differs from "246810".
        for (int i = 0; i < code.getChildCount(); i++) {
            ((EditText) code.getChildAt(i)).setText("1");
        }
        end = System.currentTimeMillis() + 10000;
        // The wrong password is only detected once the server answers, so the test polls until a
        // CommonDialog is the latest dialog.
        while (!(ShadowDialog.getLatestDialog() instanceof CommonDialog) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(pay.getString(R.string.bonus_pwd_error),
                ((CommonDialog) ShadowDialog.getLatestDialog()).getMsgTextView().getText().toString());
    }

    /** Membership for a user the server does not know is refused (coins or a payment app), not turned into the buyer's own. */
    @Test
    public void membershipForAnUnknownUserIsRefused() throws Exception {
        signInAs("13700000065");
        String phone = AppState.currentUser.getPhone();
        resetPayPassword(phone, requestCode(phone), "333333");
        int order = ApiClient.getInstance().create(WalletApi.class)
                .buyWorldCoin(AppState.currentUser.getId(), 1, 1, 0, 0, 2).execute().body().getData().getOrderId();
        assertTrue(server.state().markPaid(order));
        // 999999 is an id the server does not know; both the coin payment and the payment-app
        // request must come back as ApiException.
        assertTrue(send(p -> p.postForm(new PayForVIPParam(1, 999999, "333333", 0))) instanceof ApiException);
        assertTrue(send(p -> p.postForm(new VipPayByThirdParam(1, 999999, 2, 0))) instanceof ApiException);
    }
}
