package net.melteria.draw.activities;

import callback.SmsEventHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.melteria.draw.R;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.ZoneBean;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.BrowseTrackManager;
import net.melteria.draw.utils.DeviceIdManager;
import net.melteria.draw.utils.DeviceIdUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.OneKeyLoginHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.ZoneView;

import app.util.AppInfo;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;

import app.state.AppState;
import app.state.AppConstants;

import app.event.StringList;
import events.UserRefreshEvent;

import app.im.LoginManager;
import app.im.ImInfoManager;

import app.wechat.WeChatHelper;

import app.database.DraftDao;
import app.database.ActivityStackManager;

import theme.ThemeUtils;

import app.config3.DataStatisticManager;

import app.crypto.StringCipher;

import app.log.Logger;

import app.event.EventDispatcher;

import app.draw.theme.ThemeConfig;

import pub.devrel.easypermissions.EasyPermissions;

// 登录页
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        LoginHelper.SmsCallback,
        EasyPermissions.PermissionCallbacks {

    @BindView(R.id.ll_root)
    RelativeLayout ll_root;
    @BindView(R.id.zone_view)
    ZoneView zoneView;
    @BindView(R.id.topbar)
    TopBar topBar;
    //注册区域
    @BindView(R.id.layout_register)
    View layout_register;
    @BindView(R.id.textView_register)
    TextView textView_register;
    @BindView(R.id.textView_reset_password)
    TextView textView_reset_password;
    //登录phone
    private CompatibalTextInputLayut inputLayout_phone;
    //登录验证码
    private CompatibalTextInputLayut inputLayout_yanzhengma;
    private TextView button_resend;
    //登录按钮
    private Button button_login;
    private TextView button_feedback;
    @BindView(R.id.iv_logo)
    AppCompatImageView ivLogo; //Logo

    private int registerMode = -1;
    //登录模式 1:短信登录，2:密码登录
    private int loginMode = 1;
    private boolean loginFlag;
    private ProgressDialog progressDialog;

    WeChatHelper dataHelper; //微信

    private SmsEventHandler smsEventHandler;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_login);
        EventDispatcher.getDefault().register(this);
    }

    @Override
    protected void initView() {
        inputLayout_phone = findViewById(R.id.inputLayout_phone);
        inputLayout_phone.setEms(11);
        inputLayout_phone.setHint(StringCipher.decrypt(""));
        //设置手机号输入的类型
        inputLayout_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        //短信登录区域
        inputLayout_yanzhengma = findViewById(R.id.inputLayout_yanzhengma);
        inputLayout_yanzhengma.setEms(4);
        inputLayout_yanzhengma.setHint(getString(R.string.sms_code));
        inputLayout_yanzhengma.setInputType(InputType.TYPE_CLASS_NUMBER);

        button_resend = findViewById(R.id.button_resend);
        button_login = findViewById(R.id.button_login);
        button_feedback = findViewById(R.id.button_feedback);

        Drawable drawable = ThemeUtils.createRoundRectDrawable(this);
        button_login.setBackground(drawable);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
    }

    private int extraValue;

    @Override
    protected void bindListener() {
        zoneView.setOnClickListener(this);
        button_resend.setOnClickListener(this);
        button_login.setOnClickListener(this);
        button_feedback.setOnClickListener(this);
        TextView rightTextView = topBar.getTextView_right();
        toggleLoginMode(rightTextView);

        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoginMode(rightTextView);
            }
        }); //切换登录模式

        textView_register.setOnClickListener(this);
        textView_reset_password.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initLoginState();
    }

    private void initLoginState() {
        loginFlag = false;
        LoginHelper.resetState();
        smsEventHandler = LoginHelper.createSmsEventHandler(this);
        dataHelper = new WeChatHelper(this.getApplicationContext());

        if (getIntent() != null) {
            extraValue = getIntent().getIntExtra(StringCipher.decrypt(""), -1);
        }
        TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, null);
    }

    @Override
    public void finish() {
        hideSoftInput();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ZONE) {
                //返回区号
                ZoneBean zoneBean = data.getParcelableExtra(StringCipher.decrypt(""));
                if (zoneBean != null) {
                    zoneView.setZone(zoneBean);
                }
            } else if (requestCode == REQUEST_CODE_REGISTER) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                inputLayout_phone.getEditText().setText(savedPhone);
                inputLayout_yanzhengma.getEditText().setText(savedCode);
                //返回区号
                ZoneBean zoneBean = data.getParcelableExtra(StringCipher.decrypt(""));
                if (zoneBean != null) {
                    zoneView.setZone(zoneBean);
                }

                boolean needAutoLogin = data.getBooleanExtra(StringCipher.decrypt(""), false);
                if (needAutoLogin && pendingUser != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppState.wallet = null;
                    int currentThemeId = ThemeHelper.getCurrentThemeId();
                    AppState.currentUser = pendingUser.copy();
                    pendingUser = null;  // 重置静态变量，防止多次使用
                    LoginUser loginUser = AppState.currentUser;
                    if (!TextUtils.isEmpty(loginUser.getUnregistTime())) {
                        UnRegisterActivity.start(mActivity, 501, AppState.currentUser.getUnregistTime());
                    } else {
                        onLoginSuccess(currentThemeId);
                    }
                } else {
                    loginWithoutCode();
                    TalkingDataSDK.onEvent(LoginActivity.this, StringCipher.decrypt(""), 0, null);
                }
            } else if (requestCode == 501) {
                if (data != null) {
                    boolean isReset = data.getBooleanExtra(StringCipher.decrypt(""), false);
                    if (isReset) {
                        performLogout();
                    } else {
                        //更新用户状态并保存
                        AppState.currentUser.setStatus(1);
                        DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                        finish();
                    }
                } else {
                    performLogout();
                }
            }
        }
    }

    // 不带验证码登录
    private void loginWithoutCode() {

        performLogin("");
    }

    // 登录请求，短信登录时使用验证码，否则使用密码的 MD5
    private void performLogin(String code) {
        String phoneNumber = inputLayout_phone.getEditText().getText().toString();
        String devicedId = AppInfo.getDeviceModel() + StringCipher.decrypt("") + AppInfo.getOsVersion(); //设备ID
        String versionName = DeviceUtils.getVersionName(this);
        String credentials;

        if (loginMode == 1) {
            credentials = code;
        } else {
            credentials = Md5Util.md5(inputLayout_yanzhengma.getEditText().getText().toString());
        }

        LoginHelper.LoginRequest loginRequest = new LoginHelper.LoginRequest();
        loginRequest.loginMode = loginMode;
        loginRequest.phone = phoneNumber;
        loginRequest.deviceId = devicedId;
        loginRequest.versionName = versionName;
        loginRequest.credential = credentials;
        loginRequest.zoneCode = zoneView.getZoneCode();

        LoginHelper.getInstance().login(loginRequest, new LoginHelper.LoginCallback() {
            @Override
            public void onStart() {
                progressDialog.setMessage(StringCipher.decrypt(""));
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                progressDialog.dismiss();
                AppState.wallet = null;
                LoginUser loginUser = loginResult != null ? loginResult.getUser() : null;
                if (loginUser != null) {
                    int currentThemeId = ThemeHelper.getCurrentThemeId();
                    AppState.currentUser = loginUser;
                    loginUser.setBoundPhone(1);
                    if (!TextUtils.isEmpty(loginUser.getUnregistTime())) {
                        UnRegisterActivity.start(mActivity, 501, loginUser.getUnregistTime());
                    } else {
                        onLoginSuccess(currentThemeId);
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                progressDialog.dismiss();
                AppState.wallet = null;
                ToastHelper.showToast(errorMsg, ToastHelper.ToastType.ERROR);
            }
        });
    }

    private void syncAfterLogin() {
        StartupDataLoader.getInstance().loadDictionary(new CallbackHub.ResultCallback() {
            @Override
            public void onSuccess(Object extra) {
                EventDispatcher.getDefault().post(new UserRefreshEvent());
                DeviceIdManager.getInstance().loadDeviceIdIfNeeded();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    private int countdownSeconds = 60;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                button_resend.setEnabled(true);
                button_resend.setText(getString(R.string.get_sms1));
            } else {
                button_resend.setText(StringCipher.decrypt("") + countdownSeconds + StringCipher.decrypt(""));
                startCountdown();
            }
        }
    };

    private void startCountdown() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void submitLogin() {
        String phone = inputLayout_phone.getEditText().getText().toString();
        String zoneCode = zoneView.getZoneCode();
        if (!DeviceUtils.isValidFormat(zoneCode, phone)) {
            inputLayout_phone.setError(StringCipher.decrypt(""));
            return;
        } else {
            inputLayout_phone.setError("");
        }

        String sms = inputLayout_yanzhengma.getEditText().getText().toString();
        if (loginMode == 1) {
            verifySmsCode(phone, sms);
            Map<String, Object> map = new HashMap<>();
            map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, map);
        } else {
            // 密码登录
            if (TextUtils.isEmpty(sms)) {
                inputLayout_yanzhengma.setError(ResourceHelper.getString(R.string.please_input_password));
                return;
            } else {
                inputLayout_yanzhengma.setError("");
            }

            progressDialog.show();
            loginWithoutCode();

            Map<String, Object> map = new HashMap<>();
            map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, map);
        }
    }

    // 更改登录模式
    private void toggleLoginMode(TextView rightTextView) {
        String text = StringCipher.decrypt("");
        if (registerMode == 1) {
            text = StringCipher.decrypt("");
        }

        button_login.setText(text);
        if (loginMode == 1) {
            loginMode = 2;

            rightTextView.setText(getString(R.string.sms_code) + text);
            topBar.setTitle(StringCipher.decrypt("") + text);

            button_resend.setVisibility(View.GONE);
            layout_register.setVisibility(View.VISIBLE);
            //清空输入
            inputLayout_yanzhengma.setText("");
            //清除错误提示
            inputLayout_yanzhengma.setError("");
            inputLayout_yanzhengma.setHint(StringCipher.decrypt(""));
            //输入类型改为密码文本
            inputLayout_yanzhengma.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            loginMode = 1;

            rightTextView.setText(StringCipher.decrypt("") + text);

            topBar.setTitle(getString(R.string.sms_code) + text);

            button_resend.setVisibility(View.VISIBLE);
            layout_register.setVisibility(View.GONE);

            //根据上次获取验证码的时间恢复倒计时
            long updateCodeTime = AppPreferences.getStoredTimestamp();
            long startTimestamp = System.currentTimeMillis();
            long differentTime = startTimestamp - updateCodeTime;

            Logger.d(StringCipher.decrypt(""), StringCipher.decrypt("") + differentTime);
            if (differentTime > 60000L || differentTime <= 0) {
                button_resend.setEnabled(true);
                button_resend.setText(getString(R.string.get_sms1));
            } else {
                button_resend.setEnabled(false);
                this.countdownSeconds = 60 - (int) differentTime / 1000;
                button_resend.setText(StringCipher.decrypt("") + countdownSeconds + StringCipher.decrypt(""));
                startCountdown();
            }

            //清空输入
            inputLayout_yanzhengma.setText("");
            //清除错误提示
            inputLayout_yanzhengma.setError("");
            inputLayout_yanzhengma.setHint(getString(R.string.sms_code));
            //短信验证码数字键盘
            inputLayout_yanzhengma.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void onClick(View v) {
        hideSoftInput();

        switch (v.getId()) {
            case R.id.zone_view:
                Intent zoneIntent = new Intent(this, ZoneActivity.class);
                startActivityForResult(zoneIntent, REQUEST_CODE_ZONE);
                break;
            case R.id.button_resend:
                String phone = inputLayout_phone.getEditText().getText().toString();
                String zoneCode = zoneView.getZoneCode();
                if (!DeviceUtils.isValidFormat(zoneCode, phone)) {
                    inputLayout_phone.setError(StringCipher.decrypt(""));
                    return;
                } else {
                    inputLayout_phone.setError("");
                }

                Map<String, Object> map = new HashMap<>();
                map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, map);
                LoginHelper.requestSmsCode(phone, zoneCode, this, this);
                if (!inputLayout_yanzhengma.getEditText().hasFocus()) {
                    inputLayout_yanzhengma.getEditText().requestFocus();
                }
                break;
            case R.id.button_login:
                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, null);
                submitLogin();
                break;
            case R.id.button_feedback:
                String urlString = StringCipher.decrypt("");
                Intent starter = new Intent(StringCipher.decrypt(""), Uri.parse(urlString));
                if (getPackageManager().resolveActivity(starter, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(starter);
                } else {
                    ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                }
                break;
            case R.id.textView_register:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                RegisterActivity.registerType = 1;
                startActivityForResult(registerIntent, REQUEST_CODE_REGISTER);
                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, null);
                break;
            case R.id.textView_reset_password:
                Intent resetPasswordIntent = new Intent(this, RegisterActivity.class);
                RegisterActivity.registerType = 2;
                startActivityForResult(resetPasswordIntent, 101);
                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initLoginState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        pendingUser = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        handler.removeCallbacksAndMessages(null);
        // 注销短信事件回调
        SMSSDK.removeEventListener(smsEventHandler);

        EventDispatcher.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void verifySmsCode(String phone, String smsCode) {
        if (smsCode.trim().equals("")) {
            inputLayout_yanzhengma.setError(getString(R.string.please_input_sms));
        } else {
            progressDialog.setMessage(StringCipher.decrypt(""));
            // 开始短信登录
            performLogin(smsCode);
            progressDialog.show();
        }
    }

    private void onLoginSuccess(int currentThemeId) {
        AppState.currentUser.setStatus(1);
        DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
        BrowseTrackManager.getInstance().reload();
        ToastHelper.showToast(ResourceHelper.getString(R.string.login_success), ToastHelper.ToastType.SUCCESS);
        syncAfterLogin();

        ThemeHelper.reloadTheme();
        DataStatisticManager.getInstance().loadDrafts();

        if (extraValue != -1) {
            Intent intent = new Intent();
            intent.putExtra(StringCipher.decrypt(""), extraValue);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }

        int themeId = ThemeHelper.getCurrentThemeId();
        if (currentThemeId != themeId) {
            if (themeId <= UiMode.values().length - 1 && themeId >= 0) {
                EventDispatcher.getDefault().post(new ThemeConfig(ThemeHelper.createThemeModel(themeId)));
            }
        }
        finish();
    }

    @Override
    public void onRequestStart() {
        countdownSeconds = 60;
        button_resend.setEnabled(false);
        startCountdown();
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.getting_sms));
            progressDialog.show();
        }
    }

    @Override
    public void onSuccess() {
        showSmsSendSuccess();
    }

    @Override
    public void onFailure(String smsMessage) {
        showSmsSendFailure(smsMessage);
    }

    private void showSmsSendFailure(String errorMessage) {
        int defaultMessageResId = R.string.get_sms_fail;
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(getString(defaultMessageResId));
        if (!TextUtils.isEmpty(errorMessage)) {
            messageBuilder.append(errorMessage);
        }
        String displayMessage = messageBuilder.toString();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(displayMessage, ToastHelper.ToastType.ERROR);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                countdownSeconds = 0;
                countdownRunnable.run();
            }
        });
    }

    private void showSmsSendSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                ToastHelper.showToast(getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
                startCountdown();
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showToast(R.string.permission_authorize_fail, ToastHelper.ToastType.ERROR);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册短信事件回调
        SMSSDK.addEventListener(smsEventHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 注销短信事件回调
        SMSSDK.removeEventListener(smsEventHandler);
    }

    private static final int REQUEST_CODE_ZONE = 0;
    private static final int REQUEST_CODE_REGISTER = 100;

    public static String savedCode = "";
    public static LoginUser pendingUser;
    public static String savedPhone = "";

    private Handler handler = new Handler();

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventDispatcher.getDefault().post(new StringList(perms));
        DeviceIdUtils.loadDeviceId(mActivity, new DeviceIdUtils.DeviceIdCallback() {
            @Override
            public void onResult(String deviceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestCode == NextStepType.SMS_SEND.ordinal()) {
                            submitLogin();
                        }
                    }
                });
            }
        });
    }

    private void performLogout() {
        Runnable logoutTask = new Runnable() {
            @Override
            public void run() {
                DataStatisticManager.getInstance().uploadStatistics(true);
                DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 0);
                try {
                    DraftDao.getInstance().runTempCleanupSql();
                } catch (Exception e) {
                }
                int currentThemeId = ThemeHelper.getCurrentThemeId();

                AppState.wallet = null;
                AppState.currentUser.loginOut();
                OneKeyLoginHelper.preVerify();
                LoginManager.getInstance().logout();
                ImInfoManager.getInstance().release();
                AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), -1);
                AppPreferences.setLoggedOut(false);
                AppConstants.flag53 = false;
                AppPreferences.setStringByKey(StringCipher.decrypt(""), "");
                ThemeHelper.resetTheme();

                Stack<Activity> activityStack = ActivityStackManager.getInstance().activityStack;
                if (activityStack != null) {
                    for (int i = 0; i < activityStack.size(); i++) {
                        Activity activity = activityStack.get(i);
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).clearAllMessage();
                            break;
                        }
                    }
                }

                int themeId = ThemeHelper.getCurrentThemeId();
                if (currentThemeId != themeId) {
                    if (themeId <= UiMode.values().length - 1 && themeId >= 0) {
                        EventDispatcher.getDefault().post(new ThemeConfig(ThemeHelper.createThemeModel(UiMode.LIGHT.ordinal())));
                    }
                }
            }
        };

        BrowseTrackManager.getInstance().syncAll(new BrowseTrackManager.OnCompleteListener() {
            @Override
            public void onComplete() {
                logoutRunnable(logoutTask);
            }
        });
    }
}
