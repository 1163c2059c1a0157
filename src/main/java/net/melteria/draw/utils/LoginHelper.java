package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import callback.SmsEventHandler;
import cn.fly.verify.datatype.VerifyResult;
import cn.smssdk.SMSSDK;
import http.ApiCall;
import http.ApiCallback;
import retrofit2.Response;

import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.LoginResult;

import app.api.UserApi;
import app.database.ApiClient;
import app.database.DraftDao;
import app.state.AppState;

/**
 * Sign-in: SMS codes through the SMS SDK (event 2 sends a code, event 8 checks one), sign-in with
 * phone and code or password, one-tap carrier sign-in, and refreshing the signed-in user.
 * Every callback runs on the main thread.
 */
public class LoginHelper {

    /** What checkResident does for a user who is not signed in: DEFAULT only answers, LOGIN opens sign-in. */
    public enum RESIDENT_OPT {
        DEFAULT, LOGIN
    }

    private static final int EVENT_GET_CODE = 2;
    private static final int EVENT_SUBMIT_CODE = 8;
    /**
     * Every callback is posted here, so screens may touch their views from it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LoginHelper instance;
    /**
     * The one code-check listener still registered with the SMS SDK. It is read and written only
     * under the LoginHelper.class lock.
     */
    private static SmsEventHandler pendingVerify;

    public interface SmsCallback {
        void onRequestStart();

        void onSuccess();

        void onFailure(String msg);
    }

    public interface LoginCallback {
        default void onStart() {
        }

        void onSuccess(LoginResult result);

        default void onFailed(String msg) {
        }

        default void onCancel() {
        }
    }

    public static class LoginRequest {
        /** 1: phone and SMS code, 2: phone and password (credential is its MD5). */
        public int loginMode;
        public String phone;
        public String deviceId;
        public String versionName;
        public String credential;
        public String zoneCode;
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    /** Drops a code check still waiting for its answer. */
    public static void resetState() {
        // Removing the listener keeps a late answer to an older check from reaching that check's
        // callback.
        synchronized (LoginHelper.class) {
            if (pendingVerify != null) {
                SMSSDK.removeEventListener(pendingVerify);
                pendingVerify = null;
            }
        }
    }

    /** The message in an SMS SDK error ({"status":..,"detail":..}), or the raw text. */
    private static String smsError(Object data) {
        // Anything but a Throwable, or a Throwable without a message, gives "".
        if (!(data instanceof Throwable)) {
            return "";
        }
        String msg = ((Throwable) data).getMessage();
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            // A JSON message without "detail" gives the whole message. A message that is not JSON
            // throws and is returned as it is.
            return new JSONObject(msg).optString("detail", msg);
        } catch (Exception e) {
            return msg;
        }
    }

    /** A handler for the screen that asks for codes: reports the outcome of each code request to callback. */
    public static SmsEventHandler createSmsEventHandler(final SmsCallback callback) {
        // Not registered here: the caller adds it to the SMS SDK and removes it.
        return new SmsEventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                // Code checks (event 8) are left to the listener that verifySmsCode registers.
                if (event != EVENT_GET_CODE) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only -1 counts as success. Any other result reports the SDK's error
                        // text.
                        if (result == -1) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(smsError(data));
                        }
                    }
                });
            }
        };
    }

    /** Asks the SMS SDK to send a code to phone; the screen's handler gets the outcome. */
    public static void requestSmsCode(String phone, String zone, Context context, SmsCallback callback) {
        // The outcome reaches callback only through a handler from createSmsEventHandler that the
        // screen has registered. Without one, nothing reports back.
        callback.onRequestStart();
        AppPreferences.setStoredTimestamp(System.currentTimeMillis());
        SMSSDK.sendCode(zone, phone);
    }

    /** Checks code against the last code sent to phone. */
    public static void verifySmsCode(String phone, String code, String zone, final SmsCallback callback) {
        // A blank code fails at once, with no onRequestStart and no SDK call.
        if (code == null || code.trim().isEmpty()) {
            callback.onFailure("");
            return;
        }
        callback.onRequestStart();
        SmsEventHandler handler = new SmsEventHandler() {
            @Override
            public void afterEvent(int event, final int result, final Object data) {
                if (event != EVENT_SUBMIT_CODE) {
                    return;
                }
                // The listener removes itself on the first answer, so each check reports once.
                SMSSDK.removeEventListener(this);
                synchronized (LoginHelper.class) {
                    // Cleared only if this is still the pending check, since a newer check may
                    // have replaced it already.
                    if (pendingVerify == this) {
                        pendingVerify = null;
                    }
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == -1) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(smsError(data));
                        }
                    }
                });
            }
        };
        // Any earlier check is dropped first, so only the latest check's callback hears an answer.
        resetState();
        synchronized (LoginHelper.class) {
            pendingVerify = handler;
        }
        SMSSDK.addEventListener(handler);
        // The code is trimmed, so spaces typed around it do not fail the check.
        SMSSDK.submitVerificationCode(zone, phone, code.trim());
    }

    /** Makes user the signed-in user and keeps it for the next start. */
    private static void startSession(LoginUser user) {
        // The status is set before the user becomes current and is saved, so both see status 1.
        user.setStatus(1);
        AppState.currentUser = user;
        DraftDao.getInstance().saveLoginUserInfo(user, 1);
    }

    private static void failOnMain(final LoginCallback callback, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(msg);
            }
        });
    }

    /**
     * With keepSession false (login) the caller starts the session itself. With true
     * (loginWithVerify) it starts here, before onSuccess.
     */
    private static ApiCallback<LoginResult> loginAnswer(final LoginCallback callback, final boolean keepSession) {
        return new ApiCallback<LoginResult>() {
            @Override
            public void onResponse(ApiCall<LoginResult> call, Response<LoginResult> response) {
                // Retrofit gives a null body for a non-2xx response, which is reported as
                // onFailed("").
                final LoginResult result = response.body();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs status 1 and a user. Anything else, even a 2xx answer,
                        // fails with the server's msg.
                        if (result != null && result.getStatus() == 1 && result.getUser() != null) {
                            if (keepSession) {
                                startSession(result.getUser());
                            }
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(result == null ? "" : result.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onFailure(ApiCall<LoginResult> call, final Throwable t) {
                // The message of t can be null, and is passed on as it is.
                failOnMain(callback, t.getMessage());
            }
        };
    }

    /** Signs in with phone and code or password; the caller starts the session with the user it gets. */
    public void login(LoginRequest request, LoginCallback callback) {
        callback.onStart();
        UserApi api = ApiClient.getInstance().create(UserApi.class);
        // Only loginMode 1 uses the code endpoint. Every other value goes to password sign-in.
        ApiCall<LoginResult> call = request.loginMode == 1
                ? api.checkCodeAndLogin(request.phone, request.credential, request.deviceId, request.versionName, "", "", request.deviceId, request.zoneCode)
                : api.phoneLogin(request.phone, request.credential, request.deviceId, request.versionName, "", "", request.deviceId, request.zoneCode);
        call.enqueue(loginAnswer(callback, false));
    }

    /** Signs in with the one-tap carrier token and starts the session. */
    public static void loginWithVerify(Activity activity, VerifyResult verifyResult, LoginCallback callback) {
        // A null result counts as the user backing out: onCancel, with no onStart.
        if (verifyResult == null) {
            callback.onCancel();
            return;
        }
        callback.onStart();
        String device = Build.MODEL;
        ApiClient.getInstance().create(UserApi.class)
                .loginByMobTech(verifyResult.getToken(), verifyResult.getOpToken(), verifyResult.getOperator(),
                        device, device, DeviceUtils.getVersionName(activity), Build.VERSION.RELEASE, AppState.getChannelTag())
                .enqueue(loginAnswer(callback, true));
    }

    /** Reads the signed-in user again from the server and keeps it, with its token, as the current user. */
    public void refreshLogin(final LoginCallback callback) {
        // Kept before the request, so a change of the current user meanwhile does not change the
        // id check below.
        final LoginUser current = AppState.currentUser;
        if (current == null || !current.hasLogin()) {
            callback.onFailed("");
            return;
        }
        callback.onStart();
        ApiClient.getInstance().create(UserApi.class)
                .getPerson(current.getId(), current.getId(), 1, null)
                .enqueue(new ApiCallback<LoginUser>() {
                    @Override
                    public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {
                        final LoginUser user = response.body();
                        // An answer for another id, or no body, fails, so the current user is
                        // never swapped for someone else.
                        if (user == null || user.getId() != current.getId()) {
                            failOnMain(callback, "");
                            return;
                        }
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // When the answer has no token info, the old one is kept so the
                                // refreshed user stays signed in.
                                if (user.getTokeninfo() == null) {
                                    user.setTokeninfo(current.getTokeninfo());
                                }
                                // Runs on the main thread, so this path changes
                                // AppState.currentUser only there.
                                startSession(user);
                                callback.onSuccess(new LoginResult(user));
                            }
                        });
                    }

                    @Override
                    public void onFailure(ApiCall<LoginUser> call, Throwable t) {
                        failOnMain(callback, t.getMessage());
                    }
                });
    }

    /**
     * Whether the user may go on: signed in with a live session. Otherwise refreshes the session
     * (signed in) or, with LOGIN, opens the sign-in screen, and answers false.
     */
    public boolean checkResident(Context context, RESIDENT_OPT opt, LoginCallback callback, int vipId, boolean fromCanvas) {
        LoginUser user = AppState.currentUser;
        if (user == null || !user.hasLogin()) {
            if (opt == RESIDENT_OPT.LOGIN) {
                // By name: the sign-in screen depends on most of the app, this helper should not.
                Intent intent = new Intent().setClassName(context, "net.melteria.draw.activities.LoginActivity");
                // Starting an activity from a context that is not an Activity needs NEW_TASK, or
                // Android throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                // With LOGIN the callback is not called at all.
                callback.onFailed("");
            }
            return false;
        }
        // Signed in but without token info, or with login type -1, the session is refreshed in the
        // background. This answers false now, and callback gets the outcome.
        if (user.getTokeninfo() == null || user.getTokeninfo().getLoginType() == -1) {
            refreshLogin(callback);
            return false;
        }
        return true;
    }
}
