package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.List;
import java.util.Stack;

import net.melteria.draw.R;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.WeChatRegisterResult;
import net.melteria.draw.model.result.WechatLoginResult;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.PrivacyPolicyHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.BrowseTrackManager;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.OneKeyLoginHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceIdUtils;
import net.melteria.draw.utils.ThemeHelper;

import app.util.AppInfo;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;
import app.collect.LoginGuard;

import app.state.AppState;
import app.state.AppConstants;

import app.event.StringList;
import events.UserRefreshEvent;
import app.event.TaggedIndex;

import app.im.ImInfoManager;
import app.im.LoginManager;

import app.wechat.WeChatHelper;

import app.database.ActivityStackManager;
import app.database.DraftDao;
import app.database.LocalDataStore;

import theme.DrawableFactory;

import app.config3.DataStatisticManager;

import ui.click.ClickHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import app.draw.theme.ThemeConfig;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录/注册
 */
public class PreLoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private int callerRequestId;
    private ProgressDialog progressDialog;
    private WeChatHelper loginPresenter;

    private boolean loginInProgress;

    private String openId;
    private String accessToken;
    private String wechatCode = "";

    private ImageView backButton;
    private View webchatView;
    private View phoneView;
    private View privacyView;
    private CheckBox privacyCheckBox;
    private TextView privacyText;

    private void backToMain() {
        int stackSize = ActivityStackManager.getInstance().activityStack.size();
        if (stackSize > 1) {
            if (stackSize == 2) {
                if (!(ActivityStackManager.getInstance().activityStack.firstElement() instanceof MainActivity)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    public static void startForResult(Activity activity, int payRequestId, int requestCode) {
        Intent intent = new Intent(activity, PreLoginActivity.class);
        intent.putExtra(StringCipher.decrypt(""), payRequestId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int payRequestId) {
        Intent intent = new Intent(activity, PreLoginActivity.class);
        intent.putExtra(StringCipher.decrypt(""), payRequestId);
        activity.startActivity(intent);
    }

    private void readIntentExtras() {
        loginInProgress = false;
        if (getIntent() != null) {
            callerRequestId = getIntent().getIntExtra(StringCipher.decrypt(""), -1);
        }
        TalkingDataSDK.onEvent(PreLoginActivity.this, StringCipher.decrypt(""), 0, null);
    }

    private void refreshUserData() {
        StartupDataLoader.getInstance().loadDictionary(new CallbackHub.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new UserRefreshEvent());
                AliasManager.getInstance().syncAliasesFromProfile();
            }
            @Override
            public void onFailure(String err) {
            }
        });
    }

    private void logoutUser() {
        clearLoginState();
    }

    /**
     * 提示用户同意隐私政策
     * @return true - 已同意 false - 未同意
     */
    private boolean checkPrivacyAccepted() {
        if (!privacyCheckBox.isChecked()) {
            ToastHelper.showText(getString(R.string.policy_reject_tip), ToastHelper.ToastType.WARNING);
            return false;
        }
        return true;
    }

    private void clearLoginState() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                DataStatisticManager.getInstance().uploadStatistics(true);
                DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 0);
                try {
                    LocalDataStore.getInstance().cancelNotifications();
                } catch (Exception e) {
                }

                int themeId = ThemeHelper.getCurrentThemeId();

                // 清空钱包
                AppState.wallet =null;

                AppState.currentUser.loginOut();

                OneKeyLoginHelper.preVerify();

                LoginManager.getInstance().logout();
                ImInfoManager.getInstance().release();
                AppPreferences.setIntByKey(AppState.currentUser.getId()+ StringCipher.decrypt(""), -1);
                AppPreferences.setLoggedOut(false);
                AppConstants.sessionFlag = false;
                AppPreferences.setStringByKey(StringCipher.decrypt(""), "");
                ThemeHelper.resetTheme();

                Stack<Activity> stack = ActivityStackManager.getInstance().activityStack;
                if (stack != null) {
                    for (int indexStack = 0; indexStack < stack.size(); indexStack++) {
                        Activity act = stack.get(indexStack);
                        if (act instanceof MainActivity) {
                            ((MainActivity)act).clearAllMessage();
                            break;
                        }
                    }
                }

                int localTheme = ThemeHelper.getCurrentThemeId();
                if (themeId != localTheme && localTheme <= UiMode.values().length-1 && localTheme >= 0) {
                    EventBus.getDefault().post(new ThemeConfig(ThemeHelper.createThemeModel(UiMode.DEFAULT.ordinal())));
                }

            }
        };
        BrowseTrackManager.getInstance().syncAll(new BrowseTrackManager.OnCompleteListener() {
            @Override
            public void onComplete() {
                PreLoginActivity.this.logoutRunnable(r);
            }
        });
    }

    /**
     * 更新首页UI
     */
    private void postUiMode() {
        int themeId = ThemeHelper.getCurrentThemeId();
        EventBus.getDefault().post(new ThemeConfig(ThemeHelper.createThemeModel(themeId)));
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {
        if (loginInProgress) {
            // 正在登录，拦截其他登录请求
            return;
        }
        loginInProgress = true;

        String mdeel = AppInfo.getModel();
        String osV = AppInfo.getOsVersion();
        mdeel = mdeel + StringCipher.decrypt("") + osV;
        String version = DeviceUtils.getVersionName(this);
        progressDialog.setTitle(StringCipher.decrypt(""));
        progressDialog.show();

        loginPresenter.loginByWeChat(wechatCode, -1, null, version,
                mdeel, new WeChatHelper.LoginCallback<WechatLoginResult>() {
                    @Override
                    public void onError(String error) {
                        loginInProgress = false;
                        ToastHelper.showText(TextUtils.isEmpty(error) ? StringCipher.decrypt("") : error, ToastHelper.ToastType.ERROR);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(WechatLoginResult result) {
                        progressDialog.dismiss();
                        loginInProgress = false;
                        if (result != null && result.getData() != null) {
                            if (result.getData().getCode() == 1) {
                                LoginUser user = result.getData().getUser();
                                int lastUiMode = ThemeHelper.getCurrentThemeId();
                                if (null != user) {
                                    AppState.currentUser = user;
                                    //检测是否注销
                                    if (!TextUtils.isEmpty(AppState.currentUser.getUnregistTime())) {
                                        UnRegisterActivity.start(mActivity, 5101, AppState.currentUser.getUnregistTime());
                                    } else {
                                        AppState.currentUser.setStatus(1);
                                        DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                                        onLoginSuccess(lastUiMode);
                                    }
                                } else {
                                    ToastHelper.showText(StringCipher.decrypt("") + result.getMsg(), ToastHelper.ToastType.ERROR);
                                }
                            } else if (result.getData().getCode() == 2) {
                                openId = result.getData().getOpenid();
                                accessToken = result.getData().getAccessToken();
                                wechatRegister();
                            } else {
                                ToastHelper.showText(StringCipher.decrypt("") + result.getMsg(), ToastHelper.ToastType.ERROR);
                            }

                        }
                    }
                });
    }

    //微信登录-注册
    private void wechatRegister() {
        String mdeel = AppInfo.getModel();
        String osV = AppInfo.getOsVersion();
        mdeel = mdeel + StringCipher.decrypt("") + osV;
        String version = DeviceUtils.getVersionName(this);

        progressDialog.dismiss();
        progressDialog.setTitle(StringCipher.decrypt(""));
        progressDialog.show();

        loginPresenter.registerByWeChat(openId, accessToken, version,
                mdeel, new WeChatHelper.LoginCallback<WeChatRegisterResult>() {
                    @Override
                    public void onError(String error) {
                        ToastHelper.showText(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onSuccess(WeChatRegisterResult result) {
                        if (null != result.getUser()) {
                            AppState.currentUser = result.getUser();
                            AppState.currentUser.setStatus(1);
                            DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                            refreshUserData();
                            ToastHelper.showText(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);

                            setResult(Activity.RESULT_OK);

                            //跳转添加手机号页面
                            Intent intent = new Intent(mActivity, BindPhoneActivity.class);
                            BindPhoneActivity.bindMode = 4;
                            startActivity(intent);
                        } else {
                            ToastHelper.showText(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                        }
                        progressDialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * 登录成功
     * @param lastUiMode 登录前的主题
     */
    private void onLoginSuccess(int lastUiMode) {
        AppState.currentUser.setStatus(1);
        DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
        ToastHelper.showText(ResourceHelper.getString(R.string.login_success), ToastHelper.ToastType.SUCCESS);
        refreshUserData();
        ThemeHelper.reloadTheme();
        postUiMode();
        DataStatisticManager.getInstance().loadDrafts();
        BrowseTrackManager.getInstance().reload();

        if (callerRequestId != -1) {
            Intent resIntent = new Intent();
            resIntent.putExtra(StringCipher.decrypt(""), callerRequestId);
            setResult(Activity.RESULT_OK, resIntent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        int currentUiMode = ThemeHelper.getCurrentThemeId();
        if (lastUiMode != currentUiMode && currentUiMode <= UiMode.values().length-1 && currentUiMode >= 0) {
            EventBus.getDefault().post(new ThemeConfig(ThemeHelper.createThemeModel(UiMode.DEFAULT.ordinal())));
        }

        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showRes(R.string.permission_authorize_fail, ToastHelper.ToastType.ERROR);
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(clickListener);
        webchatView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        loginPresenter = new WeChatHelper(getApplicationContext());
        readIntentExtras();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        backButton = findViewById(R.id.iv_back);
        webchatView = findViewById(R.id.bg_webchat);
        phoneView = findViewById(R.id.bg_phone);
        privacyView = findViewById(R.id.privacy_view);
        privacyCheckBox = findViewById(R.id.cb_privacy);
        privacyText = findViewById(R.id.tv_privacy);
        webchatView.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(8), 0, ScreenUtils.dpToPx(0.33f), ResourceHelper.getColor(R.color.shadow_color_deep)));
        PrivacyPolicyHelper privacyUtil = new PrivacyPolicyHelper(this);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(privacyUtil.buildTipWithLink(StringCipher.decrypt("")));
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));
        DeviceIdUtils.loadDeviceId(mActivity, new DeviceIdUtils.DeviceIdCallback() {
            @Override
            public void onResult(String deviceid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestCode == NextStepType.WECHAT_LOGIN.ordinal()) {
                            if (checkPrivacyAccepted()) {
                                loginPresenter.login();
                            }
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5101) {
                if (data != null) {
                    if (data.getBooleanExtra(StringCipher.decrypt(""), false)) {
                        logoutUser();
                    } else {
                        AppState.currentUser.setStatus(1);
                        DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                        finish();
                    }
                } else {
                    logoutUser();
                }
            } else {
                if (data != null) {
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatLogin(TaggedIndex entry) {
        if (entry.index == 1) {
            wechatCode = entry.tag;
            wechatLogin();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_pre_login);
    }

    ClickHandler clickListener = new ClickHandler() {
        @Override
        public void onDebouncedClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_back) {
                backToMain();
            } else if (viewId == R.id.bg_webchat) {
                TalkingDataSDK.onEvent(mActivity, StringCipher.decrypt(""), 0, null);
                PermissionUtils.requestPermissions(mActivity, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        if (checkPrivacyAccepted()) {
                            loginPresenter.login();
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions) {
                        PermissionDialogs.requestStoragePermission(mActivity, StringCipher.decrypt(""),
                                NextStepType.WECHAT_LOGIN.ordinal(),null);
                    }
                });

            } else if (viewId == R.id.bg_phone) {
                if (checkPrivacyAccepted()) {
                    LoginGuard.startVerifyLogin(PreLoginActivity.this, callerRequestId, new Handler(),
                            5102);
                }
            }
        }
    };
}
