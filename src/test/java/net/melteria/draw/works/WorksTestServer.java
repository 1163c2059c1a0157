package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.publish.PublishNetModel;
import net.melteria.draw.model.publish.PublishWorkImageNetModel;
import net.melteria.draw.model.publish.PublishWorkNetModel;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.fieldParam.PayPwdResetFieldParam;
import net.melteria.draw.net.param.queryParam.PayPwdResetQueryParam;
import net.melteria.draw.net.param.security.PayPwdResetParam;
import net.melteria.draw.utils.Md5Util;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import app.api.UserApi;
import app.api.WalletApi;
import app.api.WorkApi;
import app.config.ApiConfig;
import app.database.ApiClient;
import app.state.AppState;
import http.ApiCall;
import retrofit2.Response;

/** The API server stand-in and the few server calls the works tests set their scene with. */
final class WorksTestServer {

    private static ApiServer server;
    private static int phones = 0;

    private WorksTestServer() {
    }

    static void start() throws IOException {
        if (server == null) {
            server = new ApiServer().start(0);
        }
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    static <T> T body(ApiCall<T> call) throws IOException {
        Response<T> response = call.execute();
        assertTrue("HTTP " + response.code(), response.isSuccessful());
        return response.body();
    }

    static LoginUser signIn() throws IOException {
        String phone = "1370000" + String.format("%04d", ++phones);
        UserApi users = ApiClient.getInstance().create(UserApi.class);
        assertEquals(1, body(users.sendSmsCode(phone, "86")).getStatus());
        LoginResult result = body(users.checkCodeAndLogin(phone, server.state().sentCode(phone), "test", "1", "", "", "d1", "86"));
        assertEquals(result.getMsg(), 1, result.getStatus());
        return result.getUser();
    }

    /** Signs in and makes the user the app's current user. */
    static LoginUser signInAsCurrent() throws IOException {
        LoginUser user = signIn();
        AppState.currentUser = user;
        return user;
    }

    /** Publishes a one-picture work and answers its id. */
    static int publish(LoginUser user, String title) throws IOException {
        return publish(user, title, title, null);
    }

    /**
     * Publishes a one-picture work titled realTitle with the text (the detail screen shows a
     * non-empty text through a hidden pattern, so its tests pass "") into belongs, and answers its id.
     */
    static int publish(LoginUser user, String realTitle, String text, PublishWorkNetModel.Belongs belongs) throws IOException {
        PublishWorkNetModel work = new PublishWorkNetModel();
        work.setTitle(text);
        work.setRealTitle(realTitle);
        work.setStatus(1);
        work.setBelongs(belongs);
        PublishWorkImageNetModel image = new PublishWorkImageNetModel();
        image.setImgPath("http://127.0.0.1/img/" + realTitle + ".png");
        image.setWidth(400);
        image.setHeight(300);
        ArrayList<PublishWorkImageNetModel> images = new ArrayList<>();
        images.add(image);
        PublishNetModel model = new PublishNetModel();
        model.setWork(work);
        model.setImages(images);
        WorkApi works = ApiClient.getInstance().create(WorkApi.class);
        assertEquals(1, body(works.publishWork(user.getId(), model)).getStatus());
        return body(works.getUserWorks(user.getId(), user.getId(), 1, 20, 0)).getWorks().get(0).getId();
    }

    /**
     * Sets the user's pay password (with a code sent to its phone, as the reset screen sends it) and
     * gives it coins, bought and paid by this test's own call.
     */
    static void fillWallet(LoginUser user, String payPassword, int coins) throws Exception {
        assertEquals(1, body(ApiClient.getInstance().create(UserApi.class).sendSmsCode(user.getPhone(), "86")).getStatus());
        PayPwdResetParam reset = new PayPwdResetParam();
        reset.setQueryParam(new PayPwdResetQueryParam(user.getPhone()));
        reset.setFieldParam(new PayPwdResetFieldParam(server.state().sentCode(user.getPhone()), Md5Util.md5(payPassword)));
        AtomicReference<Object> answer = new AtomicReference<>();
        new NetPresenter(new ResultCallback<ResultBase>() {
            @Override
            public void onSuccess(IParam param, ResultBase result) {
                answer.set(result);
            }

            @Override
            public void onFail(IParam param, ApiException error) {
                answer.set(error);
            }
        }).postQueryField(reset);
        idleUntil(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof ResultBase);
        int order = body(ApiClient.getInstance().create(WalletApi.class).buyWorldCoin(user.getId(), 1, 1, 0, coins, 0)).getData().getOrderId();
        assertTrue(server.state().markPaid(order));
    }

    static void follow(LoginUser fan, LoginUser star) throws IOException {
        assertEquals(1, body(ApiClient.getInstance().create(UserApi.class).follow(fan.getId(), star.getId())).getStatus());
    }

    /**
     * Runs the main looper until the condition holds (network answers come back on it); its clock
     * moves on with real time, so delayed messages (the detail screen loads its work 50 ms later) run.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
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
