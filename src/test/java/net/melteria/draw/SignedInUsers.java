package net.melteria.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.imsdk.v2.LocalImServer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import app.api.UserApi;
import app.api.WorkApi;
import app.chat.util.IMConversationManager;
import app.config.ApiConfig;
import app.database.ApiClient;
import app.im.sdk.AccountLogin;
import http.ApiCall;
import retrofit2.Response;

/**
 * What the tests against the API server and chat stand-ins share: the API server (one per test class that extends
 * this, pointed at before each test), users signed in by SMS code on it, server calls and requests through
 * NetPresenter, chat sign-in, and waiting for an answer.
 */
public abstract class SignedInUsers {
    /**
     * Static, so it is shared by all the tests of one class. stopServer clears it after the class.
     */
    public static ApiServer server;
    /** Users signed in by {@link #signIn()} (their phones count up). */
    protected static int phones = 0;

    @Before
    public void pointAppAtServer() throws IOException {
        // JUnit runs this before a subclass's own @Before, so those can already use the server.
        startServer();
    }

    /** Starts the server unless it runs (stopServer ends it), and points the app at it. */
    public static void startServer() throws IOException {
        if (server == null) {
            // Port 0 picks a free port.
            server = new ApiServer().start(0);
        }
        // Done even when the server already runs, so the app always targets this class's server.
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            // Cleared so that the next class starts a fresh server.
            server = null;
        }
    }

    public static <T> T api(Class<T> type) {
        return ApiClient.getInstance().create(type);
    }

    public static <T> T body(ApiCall<T> call) throws IOException {
        Response<T> response = call.execute();
        // On failure the message shows the HTTP code.
        assertTrue("HTTP " + response.code(), response.isSuccessful());
        return response.body();
    }

    /** Signs a new user in on the class's server. */
    public static LoginUser signIn() throws IOException {
        // phones is never reset, so numbers keep counting across classes. The first is
        // "13700000001". From 10000 on, %04d no longer pads and the number grows a digit.
        return signIn(server, "1370000" + String.format("%04d", ++phones));
    }

    /** Signs the phone's user in by SMS code on this server. */
    public static LoginUser signIn(ApiServer server, String phone) throws IOException {
        assertEquals(1, body(api(UserApi.class).sendSmsCode(phone, "86")).getStatus());
        // The code is read from the server's own record of what it sent for this phone.
        LoginResult result = body(api(UserApi.class).checkCodeAndLogin(phone, server.state().sentCode(phone), "test", "1", "", "", "d1", "86"));
        assertEquals(result.getMsg(), 1, result.getStatus());
        return result.getUser();
    }

    /** Publishes a one-picture work and answers its id. */
    public static int publish(LoginUser user, String title) throws IOException {
        return publish(user, title, title, null);
    }

    /**
     * Publishes a one-picture work titled realTitle with the text (the detail screen shows a
     * non-empty text through a hidden pattern, so its tests pass "") into belongs, and answers its id.
     */
    public static int publish(LoginUser user, String realTitle, String text, PublishWorkNetModel.Belongs belongs) throws IOException {
        PublishWorkNetModel work = new PublishWorkNetModel();
        // The work's title holds the text and realTitle holds the name, as the comment above
        // describes.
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
        assertEquals(1, body(api(WorkApi.class).publishWork(user.getId(), model)).getStatus());
        // The id is read as the first of the user's works. With several works, it depends on the
        // order the server lists them.
        return body(api(WorkApi.class).getUserWorks(user.getId(), user.getId(), 1, 20, 0)).getWorks().get(0).getId();
    }

    /** Sends a request through NetPresenter as the screens do; answers the result or the ApiException. */
    public static Object send(Consumer<NetPresenter> request) throws InterruptedException {
        // An AtomicReference, because await polls it from the test thread until the callback sets
        // it.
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
        await(answer);
        // Destroyed only after the answer has arrived.
        presenter.destroy();
        return answer.get();
    }

    /** A fresh chat service that knows Ann (101) and Bob (102). */
    public static void chatUsersAnnAndBob() {
        // Drops the users, groups and messages of earlier tests.
        LocalImServer.reset();
        LocalImServer.registerUser("101", "Ann", "");
        LocalImServer.registerUser("102", "Bob", "");
    }

    /** Signs the user in to the chat service, as the app does, and checks that it answered. */
    public static void imLogin(String user) {
        Object[] answer = new Object[1];
        AccountLogin.login(user, "sig", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "ok";
            }

            @Override
            public void onError(int code, String desc) {
                // The error text is stored so that the assertion below shows it.
                answer[0] = desc;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", answer[0]);
    }

    /** The signed-in chat user's conversation with this id. */
    public static V2TIMConversation conversation(String id) {
        V2TIMConversation[] c = new V2TIMConversation[1];
        V2TIMManager.getConversationManager().getConversation(id, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                c[0] = conversation;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Null if no answer came or the call failed.
        return c[0];
    }

    /** The signed-in chat user's unread messages, as the message list counts them (-1: no answer). */
    public static long totalUnread() {
        // Stays -1 if the callback never answers.
        long[] unread = {-1};
        IMConversationManager.getInstance().getTotalUnreadCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                unread[0] = count;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return unread[0];
    }

    /**
     * Runs the main looper until the condition holds (network answers come back on it); its clock
     * moves on with real time, so delayed messages (the detail screen loads its work 50 ms later) run.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each turn moves the looper clock 10 ms and also sleeps 10 ms. A message delayed 50
            // ms runs after about 5 turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    public static void await(AtomicReference<?> done) throws InterruptedException {
        await(() -> done.get() != null);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs only what is due now and does not move the clock. Waiting on delayed
            // messages needs idleUntil.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
