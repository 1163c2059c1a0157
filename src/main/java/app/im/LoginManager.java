package app.im;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.receiver.MiPushReceiver;

import app.event.EventDispatcher;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;

import app.chat.util.IMConversationManager;
import app.chat.util.MessageNotifier;

import app.display.RomDetector;

import app.event.LogoutEvent;
import app.event.StringFlagInfo;

import app.im.listener.LoginStatusListener;

import app.im.sdk.AccountLogin;
import app.im.sdk.SdkInitializer;

import app.im2.ConversationRegistry;
import app.im2.ImModule;

import app.log.Logger;

import app.state.AppConstants;
import app.state.AppSession;

import static app.crypto.StringCipher.decrypt;

public class LoginManager {
    public boolean forceRelogin = false;
    public boolean checked = false;
    public boolean loggingIn = false;
    private static LoginManager instance;
    private boolean sdkInitialized = false;
    private LoginStatusListener imListener;
    private List<LoginCallback> loginCallbacks = new ArrayList<>();

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private void initServices() {
        MessageNotifier.getInstance();

        ImModule.init();
        updateOfflinePushConfig();
        getInstance().updateSelfInfo();
    }

    private void notifyLoginFailed(String errorMsg, int errorCode) {
        EventDispatcher.getDefault().post(new StringFlagInfo(false, errorMsg, errorCode));
        loggingIn = false;
        for (LoginCallback loginCallback : loginCallbacks) {
            if (loginCallback != null) {
                loginCallback.onFailure(errorMsg);
            }
        }
        loginCallbacks.clear();
    }

    private void notifyLoginSuccess() {
        initServices();

        EventDispatcher.getDefault().post(new StringFlagInfo(true, null, 0));
        loggingIn = false;
        for (LoginCallback loginCallback : loginCallbacks) {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }
        }
        loginCallbacks.clear();
        if (imListener == null) {
            imListener = new LoginStatusListener();
        }
        V2TIMManager.getInstance().addIMSDKListener(imListener);
        IMConversationManager.getInstance().init();
        ConversationRegistry.getInstance().start();
    }

    private void initImSdk() {
        SdkInitializer.init(DrawApplication.getInstance());
    }

    public void login(LoginCallback loginCallback) {

        if (AppConstants.skipImLogin) {
            Logger.d(decrypt(""), decrypt(""));
            return;
        }
        LoginManager.getInstance().forceRelogin = false;
        loginCallbacks.add(loginCallback);
        if (loggingIn) {
            return;
        }
        loggingIn = true;

        LoginUser user = AppSession.currentUser;
        if (user == null || !user.hasLogin()) {
            notifyLoginFailed(decrypt(""), 0);
            return;
        }
        String currentLoginUser = V2TIMManager.getInstance().getLoginUser();
        String loginId = String.valueOf(AppSession.currentUser.getId());
        if (loginId.equals(currentLoginUser)) {
            notifyLoginSuccess();
            return;
        }

        if (!sdkInitialized) {
            initImSdk();
            sdkInitialized = true;
        }

        // Another account is still logged in to the IM SDK
        if (!TextUtils.isEmpty(currentLoginUser)) {
            logout();
        }

        if (loginCallback != null) {
            loginCallback.onStart();
        }
        final String userSig = Dictionary.session.getUserSig();
        if (!TextUtils.isEmpty(userSig)) {
            AccountLogin.login(loginId, userSig, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    notifyLoginFailed(desc, code);
                }

                @Override
                public void onSuccess() {
                    notifyLoginSuccess();
                }
            });
        } else {
            notifyLoginFailed(decrypt(""), 0);
        }

    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser());
    }

    public void updateOfflinePushConfig() {
        if (isLoggedIn()) {
            int code = RomDetector.getRomCode();
            if (TextUtils.isEmpty(MiPushReceiver.mRegId) || code <= 0) {
                return;
            }
            V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(code, MiPushReceiver.mRegId, false);
            V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, null);
        }
    }

    public void loginAfterCheck(LoginCallback loginCallback) {
        CallbackHub.ResultCallback callback = new CallbackHub.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                LoginManager.getInstance().login(loginCallback);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (loginCallback != null) {
                    loginCallback.onFailure(errorMsg);
                }
            }
        };
        // Reload the startup data first when the session asks for it
        if (Dictionary.session.needsReload()) {
            StartupDataLoader.getInstance().loadDictionary(callback);
        } else {
            callback.onSuccess(null);
        }
    }

    public void logout() {
        if (isLoggedIn()) {
            V2TIMManager.getInstance().logout(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    loggingIn = false;
                    Dictionary.session.setUserSig(null);
                    EventDispatcher.getDefault().post(new LogoutEvent());
                    V2TIMManager.getInstance().removeIMSDKListener(imListener);
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    public void updateSelfInfo() {
        if (isLoggedIn()) {
            if (AppSession.currentUser != null && AppSession.currentUser.hasLogin()) {
                ImInfoManager.getInstance().fetchUserInfo(String.valueOf(AppSession.currentUser.getId()), new ImInfoManager.UserInfoCallback() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> users) {
                        if (users != null && users.size() > 0) {
                            V2TIMUserFullInfo v2TIMUserFullInfo = users.get(0);

                            String faceUrl = AppSession.currentUser.getAvatar();
                            Logger.d(decrypt(""), decrypt("") + faceUrl);
                            // Put the user's head box into the avatar URL
                            if (!TextUtils.isEmpty(faceUrl)) {
                                if (faceUrl.contains(decrypt(""))) {
                                    String[] faceUrls = faceUrl.split(decrypt(""));
                                    if (faceUrls.length == 2) {
                                        faceUrl = faceUrls[0] + decrypt("") + AppSession.currentUser.getHeadBox();
                                    }
                                } else if (faceUrl.contains(decrypt(""))) {
                                    faceUrl = faceUrl + decrypt("") + AppSession.currentUser.getHeadBox();
                                } else {
                                    faceUrl = faceUrl + decrypt("") + AppSession.currentUser.getHeadBox();
                                }
                            }
                            Logger.d(decrypt(""), decrypt("") + faceUrl);
                            v2TIMUserFullInfo.setFaceUrl(faceUrl);
                            v2TIMUserFullInfo.setNickname(AppSession.currentUser.getRealName());
                            V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(int code, String desc) {

                                }
                            });

                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {

                    }
                });

            }
        }
    }

    public interface LoginCallback {
        void onStart();

        void onLoginSuccess();

        void onFailure(String errorMsg);
    }
}
