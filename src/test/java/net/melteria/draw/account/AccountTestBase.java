package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mob.MobSDK;

import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.SignedInUsers;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.utils.LoginHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.state.AppState;
import callback.SmsEventHandler;
import cn.smssdk.SMSSDK;
import service.SmsService;

/**
 * What the account tests share beside SignedInUsers' API server: the SMS SDK set up as the app sets it
 * up once the privacy policy is accepted, sign-in with a phone and its code, and opening screens.
 */
public abstract class AccountTestBase extends SignedInUsers {

    @Before
    public void setUpSms() {
        // Same order as the app: the policy grant first, then init.
        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(RuntimeEnvironment.getApplication());
    }

    /** Runs what is due on the main thread, then lets the network threads work a little. */
    static void idle() throws InterruptedException {
        // idle() only runs main-thread tasks already due. Callers loop on it until their condition
        // holds, and the sleep lets network threads post between rounds.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    static void untilRows(RecyclerView list, int rows) throws InterruptedException {
        // Polls for at most 10 s. The assert below then reports the count actually reached.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() != rows && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    static LoginHelper.SmsCallback outcome(final AtomicReference<String> done) {
        // onRequestStart leaves done null, so a waiter keeps waiting until onSuccess or onFailure
        // stores "ok" or "failed".
        return new LoginHelper.SmsCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess() {
                done.set("ok");
            }

            @Override
            public void onFailure(String msg) {
                done.set("failed");
            }
        };
    }

    /** Asks for a code as the sign-in screen does and reads it from the phone's inbox. */
    static String requestCode(String phone) throws InterruptedException {
        AtomicReference<String> done = new AtomicReference<>();
        LoginHelper.SmsCallback callback = outcome(done);
        SmsEventHandler handler = LoginHelper.createSmsEventHandler(callback);
        // The listener is added before the request so its reply is not missed. It is removed
        // afterwards so later requests in the same run do not call this callback too.
        SMSSDK.addEventListener(handler);
        LoginHelper.requestSmsCode(phone, "86", RuntimeEnvironment.getApplication(), callback);
        await(done);
        SMSSDK.removeEventListener(handler);
        assertEquals("ok", done.get());
        // Reads the code with the same zone "86" the request used; another zone would find
        // nothing.
        return SmsService.getInstance().lastCodeSentTo("86", phone);
    }

    /** Signs in (mode 1: code, 2: password MD5); the user, or null when refused. */
    static LoginResult signIn(int mode, String phone, String credential) throws InterruptedException {
        // "test-device" is also the id SecurityScreensTest treats as this device.
        return signIn(mode, phone, credential, "test-device");
    }

    static LoginResult signIn(int mode, String phone, String credential, String deviceId) throws InterruptedException {
        // Holds either the LoginResult or "failed", so a refused sign-in still ends the wait.
        final AtomicReference<Object> done = new AtomicReference<>();
        LoginHelper.LoginRequest request = new LoginHelper.LoginRequest();
        request.loginMode = mode;
        request.phone = phone;
        request.credential = credential;
        request.deviceId = deviceId;
        request.versionName = "1.0";
        request.zoneCode = "86";
        LoginHelper.getInstance().login(request, new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                done.set(result);
            }

            @Override
            public void onFailed(String msg) {
                done.set("failed");
            }
        });
        await(done);
        return done.get() instanceof LoginResult ? (LoginResult) done.get() : null;
    }

    /** Signs in a new user with this phone and its code and makes it the app's current user. */
    static void signInAs(String phone) throws InterruptedException {
        // Uses mode 1, the SMS code. A refused sign-in makes signIn return null, and getUser()
        // then fails the test with NullPointerException.
        AppState.currentUser = signIn(1, phone, requestCode(phone)).getUser();
    }

    /** Clicks a row, starts the screen it opens and checks that the screen stays open. */
    @SuppressWarnings("unchecked")
    static Activity open(Activity from, int rowId) throws Exception {
        from.findViewById(rowId).performClick();
        // Robolectric only records the intent; the next screen is built by hand below.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened by row " + from.getResources().getResourceEntryName(rowId), next);
        // Unchecked cast: the intent must name its component, and the class must be an Activity.
        // An implicit intent gives null here.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        // A screen that calls finish() while starting fails here.
        assertFalse(screen.getSimpleName() + " closed itself", a.isFinishing());
        return a;
    }
}
