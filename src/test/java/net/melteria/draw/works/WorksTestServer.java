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

import app.api.UserApi;
import app.state.AppState;

/**
 * What the works tests add to SignedInUsers (whose server, signIn, body, publish and idleUntil they reach
 * through this class's name too): a user made current, a follow, a kept NetPresenter's answers, and a looper
 * run that keeps the clock.
 */
final class WorksTestServer extends SignedInUsers {

    private WorksTestServer() {
    }

    /** For the works tests that start and stop the server themselves. */
    static void start() throws IOException {
        startServer();
    }

    static void stop() {
        stopServer();
    }

    /** Signs in and makes the user the app's current user. */
    static LoginUser signInAsCurrent() throws IOException {
        LoginUser user = signIn();
        AppState.currentUser = user;
        return user;
    }

    static void follow(LoginUser fan, LoginUser star) throws IOException {
        assertEquals(1, body(api(UserApi.class).follow(fan.getId(), star.getId())).getStatus());
    }

    /** A NetPresenter that keeps the last answer per request code (the result, or the failure) in answers. */
    static NetPresenter presenter(Map<Integer, Object> answers) {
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
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
