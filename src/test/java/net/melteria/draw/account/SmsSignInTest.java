package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mob.MobSDK;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.utils.LoginHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import app.config.ApiConfig;
import callback.SmsEventHandler;
import cn.smssdk.SMSSDK;
import service.SmsService;

/**
 * Sign-in with a phone and an SMS code through LoginHelper: the SMS SDK sends the code (the SMS
 * stand-in hands it to the API server stand-in), the code is checked, and the server signs in.
 * Rule: a wrong or empty code signs no one in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ApiServer().start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApiConfig.setBaseUrl(app, server.baseUrl());
        // What the app tells the SMS SDK once the user has accepted the privacy policy.
        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(app);
    }

    /** Runs what is due on the main thread, then lets the network threads work a little. */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    static void idleUntil(AtomicReference<?> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull("no answer", done.get());
    }

    static LoginHelper.SmsCallback outcome(final AtomicReference<String> done) {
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
        SMSSDK.addEventListener(handler);
        LoginHelper.requestSmsCode(phone, "86", RuntimeEnvironment.getApplication(), callback);
        idleUntil(done);
        SMSSDK.removeEventListener(handler);
        assertEquals("ok", done.get());
        return SmsService.getInstance().lastCodeSentTo("86", phone);
    }

    static String check(String phone, String code) throws InterruptedException {
        AtomicReference<String> done = new AtomicReference<>();
        LoginHelper.verifySmsCode(phone, code, "86", outcome(done));
        idleUntil(done);
        return done.get();
    }

    /** Signs in (mode 1: code, 2: password MD5); the user, or null when refused. */
    static LoginResult signIn(int mode, String phone, String credential) throws InterruptedException {
        final AtomicReference<Object> done = new AtomicReference<>();
        LoginHelper.LoginRequest request = new LoginHelper.LoginRequest();
        request.loginMode = mode;
        request.phone = phone;
        request.credential = credential;
        request.deviceId = "test-device";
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
        idleUntil(done);
        return done.get() instanceof LoginResult ? (LoginResult) done.get() : null;
    }

    @Test
    public void signInWithPhoneAndCode() throws Exception {
        String code = requestCode("13700000001");
        assertEquals(code, server.state().sentCode("13700000001"));
        assertEquals("ok", check("13700000001", code));
        LoginResult result = signIn(1, "13700000001", code);
        assertNotNull(result);
        assertTrue(result.getUser().getId() > 0);
    }

    @Test
    public void wrongOrEmptyCodeSignsNoOneIn() throws Exception {
        String code = requestCode("13700000002");
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        assertEquals("failed", check("13700000002", ""));
        assertEquals("failed", check("13700000002", wrong));
        assertNull(signIn(1, "13700000002", wrong));
        assertNull(signIn(1, "13700000002", ""));
    }
}
