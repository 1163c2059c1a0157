package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.fieldParam.PayPwdResetFieldParam;
import net.melteria.draw.net.param.queryParam.PayPwdResetQueryParam;
import net.melteria.draw.net.param.security.PayPwdResetParam;
import net.melteria.draw.utils.Md5Util;

import app.api.UserApi;
import app.api.WalletApi;
import app.state.AppState;

/**
 * What the works tests add to SignedInUsers (whose server, signIn, body, publish and idleUntil they reach
 * through this class's name too): a user made current, a follow, a kept NetPresenter's answers, and a looper
 * run that keeps the clock.
 */
public final class WorksTestServer extends SignedInUsers {

    private WorksTestServer() {
    }

    /** Signs in and makes the user the app's current user. */
    static LoginUser signInAsCurrent() throws IOException {
        LoginUser user = signIn();
        AppState.currentUser = user;
        return user;
    }

    /**
     * Sets the user's pay password (with a code sent to its phone, as the reset screen sends it) and
     * gives it coins, bought and paid by this test's own call.
     */
    public static void fillWallet(LoginUser user, String payPassword, int coins) throws Exception {
        // Status 1 means the code was sent; the server keeps it, and sentCode reads it back below.
        assertEquals(1, body(api(UserApi.class).sendSmsCode(user.getPhone(), "86")).getStatus());
        PayPwdResetParam reset = new PayPwdResetParam();
        reset.setQueryParam(new PayPwdResetQueryParam(user.getPhone()));
        // The pay password is sent as its MD5 hash, together with the code sent to the phone.
        reset.setFieldParam(new PayPwdResetFieldParam(server.state().sentCode(user.getPhone()), Md5Util.md5(payPassword)));
        // Any answer other than a ResultBase, such as a failure, fails the test here.
        assertTrue(send(p -> p.postQueryField(reset)) instanceof ResultBase);
        int order = body(api(WalletApi.class).buyWorldCoin(user.getId(), 1, 1, 0, coins, 0)).getData().getOrderId();
        // The order is marked paid on the server directly, with no payment step; false fails the
        // test.
        assertTrue(server.state().markPaid(order));
    }

    static void follow(LoginUser fan, LoginUser star) throws IOException {
        assertEquals(1, body(api(UserApi.class).follow(fan.getId(), star.getId())).getStatus());
    }

    /** A NetPresenter that keeps the last answer per request code (the result, or the failure) in answers. */
    static NetPresenter presenter(Map<Integer, Object> answers) {
        // A later answer for the same code overwrites the earlier one; callers clear the key
        // before sending so they can tell the two apart.
        return new NetPresenter(new ResultCallback<ResultBase>() {
            @Override
            public void onSuccess(IParam param, ResultBase result) {
                answers.put(param.code(), result);
            }

            @Override
            public void onFail(IParam param, ApiException exception) {
                answers.put(param.code(), exception);
            }
        });
    }

    /**
     * Runs the main looper's tasks that are due, one at a time, until the condition holds, without
     * moving its clock: the layout pass that a change schedules stays queued, so no new row is bound
     * (a comment or work row's text goes through AtTextView, whose @-mention patterns are hidden
     * strings).
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall-clock time, because the looper's own clock never moves here.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // When no task is due, sleep 10 ms so that background threads can post their answers.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The condition is checked once more so that a timeout fails with this message.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
