package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.R;
import net.melteria.draw.activities.LoginActivity;
import net.melteria.draw.activities.SettingActivity;
import net.melteria.draw.activities.UnRegisterActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.RegisterResult;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.ZoneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.UserApi;
import app.database.ApiClient;
import app.state.AppState;
import service.SmsService;

/**
 * The sign-in screen: a phone and the SMS code it receives sign in; an account registered with a
 * password (as Register3Activity registers it) signs in with the password; signing out from the
 * settings leaves no one signed in; a pending unregistration shows on sign-in and is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AccountTestBase {

    /**
     * inputId must be a CompatibalTextInputLayut; any other view throws ClassCastException.
     */
    private static void type(Activity a, int inputId, String text) {
        ((CompatibalTextInputLayut) a.findViewById(inputId)).getEditText().setText(text);
    }

    /** Waits until the screen has signed in the user with this phone. */
    private static void awaitSignedIn(String phone) throws InterruptedException {
        // The reference only holds the user once found. The loop ends on that or after 10 s.
        AtomicReference<Object> done = new AtomicReference<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && done.get() == null) {
            // A user still signed in with another phone does not count.
            if (AppState.currentUser != null && AppState.currentUser.hasLogin() && phone.equals(AppState.currentUser.getPhone())) {
                done.set(AppState.currentUser);
            }
            idle();
        }
        assertTrue("not signed in as " + phone, done.get() != null);
    }

    @Test
    public void signInWithSmsCodeThenSignOut() throws Exception {
        String phone = "13700000021";
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen opens in password mode; the top bar's right text switches to SMS codes.
        ((TopBar) a.findViewById(R.id.topbar)).getTextView_right().performClick();
        type(a, R.id.inputLayout_phone, phone);
        a.findViewById(R.id.button_resend).performClick();
        // Reads the zone from the picker rather than assuming "86", so the lookup matches what the
        // screen sent.
        String zone = ((ZoneView) a.findViewById(R.id.zone_view)).getZoneCode();
        AtomicReference<String> code = new AtomicReference<>();
        long end = System.currentTimeMillis() + 10000;
        // The code shows up only once the SDK request has gone through. If none arrives within 10
        // s, a null is typed and sign-in fails.
        while (code.get() == null && System.currentTimeMillis() < end) {
            code.set(SmsService.getInstance().lastCodeSentTo(zone, phone));
            idle();
        }
        type(a, R.id.inputLayout_yanzhengma, code.get());
        a.findViewById(R.id.button_login).performClick();
        awaitSignedIn(phone);

        // Sign out as the user does: settings, the sign-out row, then the confirmation.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_logout).performClick();
        idle();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        end = System.currentTimeMillis() + 10000;
        // currentUser is expected to stay non-null after sign-out, with hasLogin() turning false.
        while (AppState.currentUser.hasLogin() && System.currentTimeMillis() < end) {
            idle();
        }
        assertFalse(AppState.currentUser.hasLogin());
    }

    /** Registers the phone with a password, as Register3Activity registers it. */
    private static void register(String phone, String password) throws Exception {
        String code = requestCode(phone);
        // The password is sent as its MD5 with zone "86". The code must come from a fresh request
        // for this phone.
        RegisterResult registered = ApiClient.getInstance().create(UserApi.class)
                .registerWithPassword("painter", phone, "86", Md5Util.md5(password), code, "test", "1.0", "d1")
                .execute().body();
        assertEquals(1, registered.getStatus());
    }

    @Test
    public void registerThenSignInWithPassword() throws Exception {
        String phone = "13700000022";
        register(phone, "secret7");

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.inputLayout_phone, phone);
        // In password mode, the screen's opening mode, this field holds the password.
        type(a, R.id.inputLayout_yanzhengma, "wrong-password");
        a.findViewById(R.id.button_login).performClick();
        // A refusal leaves no state to wait for. Twenty rounds, at least 200 ms of sleep, give a
        // wrong sign-in time to take effect before the check.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        // Passes when no one is signed in, another phone is, or this phone is not signed in.
        assertFalse(phone.equals(AppState.currentUser == null ? null : AppState.currentUser.getPhone())
                && AppState.currentUser.hasLogin());

        type(a, R.id.inputLayout_yanzhengma, "secret7");
        a.findViewById(R.id.button_login).performClick();
        awaitSignedIn(phone);
    }

    /** Cancels on the unregistration screen and confirms; the screen closes, or shows why the server refused. */
    private static UnRegisterActivity cancelUnregistration(Intent screen) throws InterruptedException {
        UnRegisterActivity a = Robolectric.buildActivity(UnRegisterActivity.class, screen).setup().get();
        a.findViewById(R.id.tv_cancle).performClick();
        idle();
        // Cleared so the loop below sees only a toast from this confirmation.
        ShadowToast.reset();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        long end = System.currentTimeMillis() + 10000;
        // Ends when the screen closes (cancelled), when a toast shows (refused), or after 10 s.
        while (!a.isFinishing() && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            idle();
        }
        return a;
    }

    /** An account that asked to be unregistered opens the unregistration screen on sign-in; it can be cancelled once. */
    @Test
    public void pendingUnregistrationIsCancelledOnSignIn() throws Exception {
        String phone = "13700000023";
        register(phone, "secret8");
        // Marks the account as pending unregistration on the server before it signs in.
        assertTrue(server.state().askUnregister(phone));

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.inputLayout_phone, phone);
        type(a, R.id.inputLayout_yanzhengma, "secret8");
        a.findViewById(R.id.button_login).performClick();
        awaitSignedIn(phone);
        // The same intent is reused below to open the screen a second time.
        Intent unregister = shadowOf(a).getNextStartedActivity();
        assertEquals(UnRegisterActivity.class.getName(), unregister.getComponent().getClassName());

        assertTrue(cancelUnregistration(unregister).isFinishing());
        // With nothing pending any more, the server refuses. The screen stays open and the toast
        // checked next gives the reason.
        assertFalse("nothing is pending any more", cancelUnregistration(unregister).isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
