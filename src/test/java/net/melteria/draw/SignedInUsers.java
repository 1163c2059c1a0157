package net.melteria.draw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.LoginResult;

import apiserver.ApiServer;
import app.api.UserApi;
import app.database.ApiClient;

/** What the chat and message tests share: users signed in by SMS code on the API server stand-in, and waiting for an answer. */
public final class SignedInUsers {
    private SignedInUsers() {
    }

    public static LoginUser signIn(ApiServer server, String phone) throws IOException {
        UserApi api = ApiClient.getInstance().create(UserApi.class);
        api.sendSmsCode(phone, "86").execute();
        LoginResult result = api.checkCodeAndLogin(phone, server.state().sentCode(phone), "test", "1", "", "", "d1", "86").execute().body();
        return result.getUser();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
