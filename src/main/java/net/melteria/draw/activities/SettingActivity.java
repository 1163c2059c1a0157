package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.Stack;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.CheckEqualsProfileRet;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.AppSettings;
import net.melteria.draw.utils.BrowseTrackManager;
import net.melteria.draw.utils.OneKeyLoginHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import util.common.DensityUtil;

import app.state.AppConstants;
import app.state.AppState;
import app.state.ResourceKeys;
import app.state.ResultCallback;

import app.event.BoolHolder;

import app.im.ImInfoManager;
import app.im.LoginManager;

import app.database.ActivityStackManager;
import app.database.DeepLinkRouter;
import app.database.DraftDao;

import theme.DrawableFactory;
import theme.ThemeUtils;

import app.config3.DataStatisticManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import app.draw.theme.ThemeConfig;

import app.collect.UserActions;

import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements OnClickListener {
    private View backupLayout;

    private View bgAd;
    private TopBar topBar;
    private View layoutLogout;
    private View layoutProfile;
    private View layoutAccount;
    private View layoutChangeAccount;
    private View layoutPrivate;
    private View layoutAppTheme;
    private View navThemeSetting;
    private View navPaintSetting;
    private View pushLayout;
    private View navDraftSetting;
    private View navCheckNet;
    private View navRate;
    private View navCommunicate;
    private View languageSetting;
    private View shareToFriend;
    private TextView clearCacheText;
    private View factory;
    private View layoutMask;
    private View clearCacheParent;
    private View aboutView;
    private View line2;

    private boolean logoutPending;

    public static final String prefKey = StringCipher.decrypt("");
    private TextView textView132;

    public static void logout(final Activity context, final boolean restart) {
        showLogoutProgress(context, restart);
    }

    private void showLogoutConfirm(final boolean restart) {
        new CommonDialog.Builder(mActivity)
                .setMessage(R.string.logout_hint)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.logout, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout(mActivity, restart);
                    }
                })
                .create()
                .show();
    }

    private static void showProgressDialog(final Activity activity) {
        Runnable runnable = new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = PermissionDialogs.showProgressDialog(activity,
                        new PermissionDialogs.ProgressDialogOptions()
                                .canceledOnTouchOutside(false)
                                .cancelable(false)
                                .message(ResourceHelper.getString(R.string.logouting)));
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    private static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static void showLogoutProgress(final Activity activity, boolean restart) {
        showProgressDialog(activity);
        clearLoginAndRestart(activity, restart);
    }

    private static void clearLoginAndRestart(final Activity activity, final boolean restart) {
        Runnable clearLoginAction = new Runnable() {
            @Override
            public void run() {
                DataStatisticManager.getInstance().uploadStatistics(true);
                DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 0);
                try {
                    DraftDao.getInstance().runTempCleanupSql();
                } catch (Exception ignore) {
                }
                int before = ThemeHelper.getCurrentThemeId();
                AppState.wallet = null;

                AppState.currentUser.loginOut();
                OneKeyLoginHelper.preVerify();
                LoginManager.getInstance().logout();
                ImInfoManager.getInstance().release();
                AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), -1);
                AppPreferences.setLoggedOut(false);
                AppConstants.flag53 = false;
                int after = ThemeHelper.getCurrentThemeId();
                if (before != after) {
                    if (after <= UiMode.values().length - 1 && after >= 0) {
                        EventBus.getDefault().post(new ThemeConfig(ThemeHelper.createThemeModel(after)));
                    }
                }
                SettingActivity.dismissProgressDialog();

                AppPreferences.setStringByKey(StringCipher.decrypt(""),"");
                ThemeHelper.resetTheme();

                // clear the message badges of the main screen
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

                if (restart) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(StringCipher.decrypt(""), true);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }
        };
        BrowseTrackManager.getInstance().syncAll(new BrowseTrackManager.OnCompleteListener() {
            @Override
            public void onComplete() {
                Looper main = Looper.getMainLooper();
                if (main == Looper.myLooper()) {
                    clearLoginAction.run();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clearLoginAction.run();
                        }
                    });
                }
            }
        });
    }

    private static Handler mainHandler = new Handler();
    private static ProgressDialog progressDialog;

    private void setLanguage(int language) {
        AppSettings.from(this).setLanguage(language).apply();
    }

    private void showLanguageDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        ViewGroup language = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.languages_layout, null);
        View sysLang = language.findViewById(R.id.lan_sys);
        View zhLang = language.findViewById(R.id.lan_zh);
        View enLang = language.findViewById(R.id.lan_en);
        language.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), ThemeUtils.resolveContextAttr(this, R.attr.dialog_bg_color).data));
        CommonDialog dialog = builder.setMessageView(language).setContentPadded(false).create();
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.lan_sys:
                        setLanguage(0);
                        break;
                    case R.id.lan_zh:
                        setLanguage(1);
                        break;
                    case R.id.lan_en:
                        setLanguage(2);
                        break;
                }
            }
        };
        sysLang.setOnClickListener(listener);
        zhLang.setOnClickListener(listener);
        enLang.setOnClickListener(listener);
        dialog.show();
    }

    private void showShareDialog() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        final String title = StringCipher.decrypt("");
        final String url = ResourceKeys.shareUrl;
        oks.setTitle(title);
        oks.setTitleUrl(url);
        final String content = StringCipher.decrypt("");
        oks.setText(content);
        oks.setImageUrl(ResourceKeys.shareImageUrl);
        oks.setUrl(url);
        oks.setSite(title);
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this, true, false);
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);
        layoutLogout.setOnClickListener(this);
        layoutProfile.setOnClickListener(this);
        layoutAccount.setOnClickListener(this);
        layoutChangeAccount.setOnClickListener(this);
        layoutPrivate.setOnClickListener(this);
        navThemeSetting.setOnClickListener(this);
        navPaintSetting.setOnClickListener(this);
        languageSetting.setOnClickListener(this);
        navDraftSetting.setOnClickListener(this);
        layoutAppTheme.setOnClickListener(this);
        bgAd.setOnClickListener(this);
        clearCacheParent.setOnClickListener(this);
        navRate.setOnClickListener(this);
        navCommunicate.setOnClickListener(this);
        shareToFriend.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        factory.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        layoutMask.setOnClickListener(this);
        backupLayout.setOnClickListener(this);
        navCheckNet.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initExtras();
        layoutChangeAccount.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        boolean showFactory = AppState.isSocketConnected;
        if (!showFactory) {
            String channelName = null;
            try {
                PackageManager pm = this.getPackageManager();
                if (pm != null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        channelName = appInfo.metaData.getString(StringCipher.decrypt(""));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (channelName != null && channelName.equals(StringCipher.decrypt(""))) {
                showFactory = true;
                AppState.isSocketConnected = true;
            }
        }

        if (AppState.currentUser.hasLogin() && AppState.currentUser.getIdentityLevel() >= 101) {
            showFactory = true;
        }
        factory.setVisibility(showFactory ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.rl_top_content);
        layoutLogout = findViewById(R.id.layout_logout);
        layoutAppTheme = findViewById(R.id.layout_app_theme);
        layoutProfile = findViewById(R.id.layout_profile);
        layoutAccount = findViewById(R.id.layout_account);
        layoutChangeAccount = findViewById(R.id.layout_change_account);
        layoutPrivate = findViewById(R.id.layout_private);
        navThemeSetting = findViewById(R.id.nav_themeSetting);
        navPaintSetting = findViewById(R.id.nav_paintSetting);
        navDraftSetting = findViewById(R.id.nav_draftSetting);
        pushLayout = findViewById(R.id.push_layout);
        bgAd = findViewById(R.id.bg_ad);
        line2 = findViewById(R.id.line2);
        layoutMask = findViewById(R.id.layout_mask);

        languageSetting = findViewById(R.id.language_setting);
        textView132 = (TextView) findViewById(R.id.textView_132);
        backupLayout = findViewById(R.id.backup_relativelayout);
        navCheckNet = findViewById(R.id.nav_checknet);
        clearCacheParent = findViewById(R.id.clear_cacheParent);
        clearCacheText = (TextView) findViewById(R.id.textView_clear_cache);
        navRate = findViewById(R.id.nav_rate);
        navCommunicate = findViewById(R.id.nav_communicate);
        if (AppPreferences.getIntByKey(StringCipher.decrypt(""), 1) != 1) {
            navCommunicate.setVisibility(View.GONE);
        }
        shareToFriend = findViewById(R.id.sharetofriend);
        aboutView = findViewById(R.id.about);
        factory = findViewById(R.id.factory);

        mColorful = new ThemeSwitcher.ThemeBuilder(this)
                .addViewById(R.id.rootview, R.attr.bg_color)
                .addViewById(R.id.layout_profile, R.attr.item_clor)
                .addViewById(R.id.layout_account, R.attr.item_clor)
                .addViewById(R.id.layout_change_account, R.attr.item_clor)
                .addViewById(R.id.layout_private, R.attr.item_clor)
                .addViewById(R.id.layout_mask, R.attr.item_clor)
                .addViewById(R.id.layout_app_theme, R.attr.item_clor)
                .addTextViewsById(R.attr.item_text_color, R.id.profile_tv, R.id.account_tv,
                        R.id.change_account_tv, R.id.private_tv, R.id.mask_tv,
                        R.id.app_theme_text, R.id.textView_120, R.id.textView_130,
                        R.id.textView_111, R.id.textView_112, R.id.textView_113,
                        R.id.textView_114, R.id.textView_115, R.id.textView_116,
                        R.id.textView_117, R.id.textView_theme_setting,
                        R.id.logout_tv,R.id.pic_and_canvas_light,R.id.textView_131,
                        R.id.textView_132, R.id.textView_ad, R.id.textView_118,R.id.textView_119)
                .addViewsById(R.attr.item_clor, R.id.app_theme, R.id.nav_themeSetting, R.id.nav_paintSetting,
                        R.id.nav_draftSetting, R.id.push_layout, R.id.clear_cacheParent, R.id.nav_communicate,
                        R.id.nav_rate, R.id.sharetofriend, R.id.about, R.id.factory, R.id.layout_logout,
                        R.id.bg_ad, R.id.language_setting, R.id.backup_relativelayout,R.id.nav_checknet)
                .addViewsByIdOfType(R.attr.setting_arrow_color, R.id.profile_iv,R.id.change_account_iv,
                        R.id.account_iv,R.id.private_iv,R.id.imageView20,R.id.imageView21,R.id.imageView30,
                        R.id.imageView8,R.id.imageView9,R.id.imageView_theme_setting,R.id.imageView10,
                        R.id.about_iv,R.id.factory_iv,R.id.mask_iv,R.id.imageView_ad,R.id.imageView31,
                        R.id.imageView32,R.id.imageView33)
                .addViewsById(R.attr.bg_color, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6,
                        R.id.line7, R.id.line8, R.id.line9, R.id.line10, R.id.line11, R.id.line12, R.id.line13,
                        R.id.line14, R.id.line15, R.id.line16)
                .addTextViewsById(R.attr.time_text_color, R.id.textView_clear_cache)
                .addViewsById(R.attr.item_clor, R.id.bg_cotent_1, R.id.bg_cotent_2, R.id.bg_cotent_3)
                .addUiModeListener(topBar)
                .build();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.nav_paintSetting) {
            startActivity(new Intent(this, PaintSettingActivity.class));
        } else if (i == R.id.bg_ad) {
            AdsSettingActivity.start(mActivity);
        } else if (i == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (i == R.id.layout_private) {
            startActivity(new Intent(this, PrivateSettingActivity.class));
        } else if (i == R.id.factory) {
            startActivity(new Intent(this, FactoryActivity.class));
        } else if (i == R.id.push_layout) {
            PermissionUtils.openAppSettings(this);
        } else if (i == R.id.backup_relativelayout) {
            BackupActivity.start(this);
        }else if (i==R.id.layout_app_theme) {
            NightThemeActivity.start(this);
        }else if (i == R.id.clear_cacheParent) {
            StorageSpaceActivity.start(mActivity);
        } else if (i == R.id.sharetofriend) {
            showShareDialog();
        } else if (i == R.id.nav_communicate) {
            DeepLinkRouter.openLinkFromString(this, ResourceKeys.communicateUrl, StringCipher.decrypt(""), VerifyLinkSource.DEFAULT);
        } else if (i == R.id.language_setting) {
            showLanguageDialog();

        } else if (i == R.id.layout_profile) {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivityForResult(intent, 100);
        } else if (i == R.id.layout_account) {
            Intent intent = new Intent(this, SecurityActivity.class);
            startActivity(intent);
        } else if (i == R.id.nav_checknet) {
            CheckNetActivity.start(this);
        } else if (i == R.id.layout_change_account) {
            Intent intent = new Intent(this, AccountManagerActivity.class);
            startActivityForResult(intent, 101);
        } else if (i == R.id.layout_mask) {
            MaskActivity.launch(mActivity);
        } else if (i == R.id.nav_draftSetting) {
            Intent intent = new Intent(this, DraftSettingActivity.class);
            startActivity(intent);
        } else if (i == R.id.nav_rate) {
            try {
                Uri uri = Uri.parse(StringCipher.decrypt("") + getPackageName());
                Intent intent = new Intent(StringCipher.decrypt(""), uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                e.printStackTrace();
            }
        } else if (i == R.id.layout_logout) {
            if (AppState.currentUser.getStatus() > 0) {
                if (AppState.currentUser.checkHasOpenYouth()) {
                    YouthPwdActivity.start(this, 5, null, false, false, true);
                } else {
                    showLogoutConfirm(false);
                }
            } else {
                if (logoutPending) {
                    return;
                } else {
                    logoutPending = true;
                }
                showBaseLoadingDialog();
                UserActions.checkProfileEquals(17, StringCipher.decrypt(""), new ResultCallback<ResultBase, String>() {
                    @Override
                    public void onSuccess(ResultBase resultBase) {
                        logoutPending = false;
                        if (!isFinishing() && resultBase instanceof CheckEqualsProfileRet) {
                            if (((CheckEqualsProfileRet) resultBase).isData()) {
                                //开启了青少年模式
                                AppState.currentUser.updateUserYouthMode(StringCipher.decrypt(""));
                                YouthPwdActivity.start(SettingActivity.this, 5, null, false, false, true);
                            } else {
                                AppState.currentUser.updateUserYouthMode(StringCipher.decrypt(""));
                                showLogoutConfirm(false);
                            }
                        }
                        dismissBaseLoadingDialog();
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        logoutPending = false;
                        dismissBaseLoadingDialog();
                        if (!TextUtils.isEmpty(failMsg))
                            ToastHelper.showToast(failMsg, ToastHelper.ToastType.ERROR);
                    }
                });
            }
        } else if (i == R.id.nav_themeSetting) {
            DressupSettingActivity.launch(this,0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initExtras() {
    }

    @Override
    public void onUiModeChange(ThemeConfig event) {
        super.onUiModeChange(event);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFactory(BoolHolder b) {
        AppState.isSocketConnected = b.value;
        factory.setVisibility(b.value ? View.VISIBLE : View.GONE);
    }
}
