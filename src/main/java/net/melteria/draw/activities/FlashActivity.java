package net.melteria.draw.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.SplashAd;
import com.bumptech.glide.RequestBuilder;
import com.mob.MobSDK;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.conceal.ConcealHelper;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.AdSaveModel;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.OpenScreenModel;
import net.melteria.draw.model.PushData;
import net.melteria.draw.model.result.AppUpdateConfig;
import net.melteria.draw.model.result.DictionaryResult;
import net.melteria.draw.model.result.FirstScreenResult;
import net.melteria.draw.model.result.FontsResult;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.AnalyticsInit;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.LaunchHelper;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.PrivacyPolicyHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.SdkInitializer;
import net.melteria.draw.utils.ShareIntentHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.VipUtils;

import app.api.AdReportApi;
import app.api.FileDownloadApi;
import app.api.UserApi;

import app.crypto.StringCipher;

import app.database.ActivityStackManager;
import app.database.ApiClient;
import app.database.DeepLinkRouter;
import app.database.DraftDao;
import app.database.LocalDataStore;
import app.database.TaskRegistry;
import database.UserCache;

import com.bumptech.glide.request.RequestOptions;

import loader.LoaderConfig;

import app.report.AppInfoProvider;
import app.report.CrashReportManager;
import app.report.FeedbackUploader;
import app.report.LogLocalStore;

import net.melteria.draw.utils.Logger;

import app.logreport.LogReporter;

import modules.ModuleLoader;
import modules.ModuleSettings;

import http.ApiCall;
import http.ApiCallback;

import okhttp3.ResponseBody;

import resource.BrushManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import app.state.AppConstants;
import app.state.AppState;
import app.state.ImageConstants;

import app.config3.DataStatisticManager;

import updatefilter.UpdateFilter;
import update.model.UpdateInfo;
import updater.UpdateChecker;

import app.util.AppVersion;
import app.util.FileUtils2;
import app.util.StorageUtils;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.XCrash;

public class FlashActivity extends AppCompatActivity {

    /**
     * 记录日志
     */
    private final String logTag = StringCipher.decrypt("");
    private final int adTimeoutWhat = 111;

    private PrivacyPolicyHelper privacyDialog;
    private ViewGroup bgContainer;
    private View hotspotView;
    ImageView flashImage;

    TextView skipText;
    static int countdownSeconds;
    private final String adModelKey = StringCipher.decrypt("");
    private final String adIdKey = StringCipher.decrypt("");
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringCipher.decrypt(""));


    static {
        System.loadLibrary(StringCipher.decrypt(""));
        countdownSeconds = 5;
    }

    private ImageView bgImage;
    private int splashDelayMs = 3500;
    private CompositeDisposable countdownDisposable = new CompositeDisposable();
    private boolean mainStarted = false;
    private Handler delayHandler = new Handler();
    private final String prefKey = StringCipher.decrypt("");
    private final String prefKeyLast = StringCipher.decrypt("");
    private FrameLayout adsContainer;
    private int adEcpm;
    private int cpmPrice;
    private SplashAd splashAd;
    public boolean resumed = false;
    private boolean jumped;
    AdSaveModel adSaveModel = null;
    HashMap<String, Integer> adShowCounts = null;

    private boolean adLoaded = false;
    private boolean adFailed = false;
    private boolean splashAdShown = false;
    private boolean needSplashAd = false;
    private boolean dataReady = false;
    private boolean cpmEnabled = false;
    private long requestStartTime = 0;
    private final long minSplashMs = 1000L;
    private final Handler timeoutHandler = new Handler();
    boolean showLogo = true;
    private Handler intentHandler = new Handler();
    private Handler jumpHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == adTimeoutWhat) {
                Logger.log(logTag, StringCipher.decrypt("") + splashAdShown);
                if (!splashAdShown) {
                    try {
                        splashAd.cancel(FlashActivity.this);
                    } catch (Exception ignored) {
                    }
                    Logger.log(logTag, StringCipher.decrypt(""));
                    goToMainIfNotSkipped();
                    jumped = true;
                }
            }
            return true;
        }
    });

    private void initView() {
        // 初始化图片内容
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flashImage.getLayoutParams();
        Bitmap flashBitmap = ThemeHelper.isNightTheme()?BitmapFactory.decodeResource(getResources(), R.mipmap.flash_night):BitmapFactory.decodeResource(getResources(), R.mipmap.flash);
        int imageHeight =  flashBitmap.getWidth();
        int logoHeight = (int) (imageHeight * 1.0f / 600 * 310);
        int w = AppState.screenWidth;
        int h = AppState.screenHeight - logoHeight;
        params.width = w;
        params.height = h;
        params.setMargins(0, 0, 0, logoHeight);

        RelativeLayout.LayoutParams adsContainerParams = (RelativeLayout.LayoutParams) adsContainer.getLayoutParams();
        adsContainerParams.width = w;
        adsContainerParams.height = h;
        adsContainerParams.setMargins(0, 0, 0, logoHeight);
        Logger.log(logTag, StringCipher.decrypt(""));
        FirstScreenResult result = Dictionary.INSTANCE.getFirstScreen();
        adSaveModel = null;
        adShowCounts = null;
        String today = dateFormat.format(new Date());
        boolean validAd = false;
        int failReason = 0;
        if (result != null) {
            Logger.log(logTag, StringCipher.decrypt("") + result.toString());
            int adId = result.getId();
            FirstScreenResult.ExtParam extParam = result.getExtParam();
            String endDate = result.getEndTime();
            if (extParam != null) {
                int showTimes = extParam.getShowTimes();
                int showFrequency = extParam.getShowFrequency();
                int showUsers = extParam.getShowUsers();
                SimpleDateFormat sdf = new SimpleDateFormat(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(endDate)) {
                    try {
                        String savedAdStr = AppPreferences.getStringByKey(adModelKey, "");
                        Logger.log(logTag, StringCipher.decrypt("") + savedAdStr);
                        if (!TextUtils.isEmpty(savedAdStr)) {
                            adSaveModel = JsonUtils.parseObject(AdSaveModel.class, savedAdStr);
                        }
                        if (adSaveModel == null) {
                            adSaveModel = new AdSaveModel();
                        }
                        adShowCounts = adSaveModel.getHashMap();
                        if (adShowCounts == null) {
                            adShowCounts = new HashMap<>();
                            adSaveModel.setHashMap(adShowCounts);
                        }
                        // 如果广告id更新，则需要重置今日展示次数
                        if (adId > 0) {
                            int oldAdId = AppPreferences.getIntByKey(adIdKey, 0);
                            if (oldAdId != adId) {
                                adSaveModel.setAdId(adId);
                                adSaveModel.setTotalShowCount(0);
                                adShowCounts = new HashMap<>();
                                adSaveModel.setHashMap(adShowCounts);
                                AppPreferences.setIntByKey(adIdKey, adId);
                            }
                        }
                        Date endDateObj = sdf.parse(endDate);
                        if (endDateObj != null){
                            // 过期或展示次数用完时上报原因 2
                            failReason = 2;
                            if (endDateObj.getTime() > System.currentTimeMillis()){
                                if (showTimes > 0) {
                                    if (showFrequency == 1) {
                                        int showTimeStart = 0;
                                        if (adShowCounts.containsKey(today)) {
                                            Integer showTimeStartInteger = adShowCounts.get(today);
                                            if (showTimeStartInteger != null) {
                                                showTimeStart = showTimeStartInteger;
                                            }
                                        }
                                        validAd = showTimeStart < showTimes;
                                    } else {
                                        validAd = adSaveModel.getTotalShowCount() < showTimes;
                                    }
                                } else {
                                    validAd = true;
                                }
                                if (validAd) {
                                    failReason = 0;
                                }
                            }
                        }
                        if (validAd && showUsers == 0) {
                            if (AppState.currentUser.getVipId() > 0) {
                                validAd = false;
                                failReason = 6;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (failReason != 0) {
            reportAdShow(result, failReason);
        }
        if (validAd) {
            cpmEnabled = true;
            if (result.getExtParam() != null) {
                cpmPrice = result.getExtParam().getCpmPrice();
            }
        } else {
            cpmEnabled = false;
        }
        dataReady = true;
        proceedSplash();
    }

    // 检查新版本
    private void checkAppUpdate() {
        UpdateChecker.getInstance().setFilter(new UpdateFilter() {
            @Override
            public boolean shouldCheck() {
                return true;
            }

            @Override
            public boolean shouldNotify(UpdateInfo latest) {
                return true;
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }
        }).check(FlashActivity::parseUpdateConfig);
    }

    /**
     * 检查隐私政策
     */
    private void checkPrivacyPolicy() {
        if (PrivacyPolicyHelper.isAgreed() && !PrivacyPolicyHelper.needShowPolicy()) {
            SdkInitializer.init(this);
            initApp(false);
        } else if (!privacyShown) {
            privacyDialog = new PrivacyPolicyHelper(this, new PrivacyPolicyHelper.PrivacyPolicyCallback() {
                @Override
                public void onAgree() {
                    initApp(true);
                }

                @Override
                public void onCancel() {
                    showPrivacyDialog();
                }
            });
            privacyDialog.showPolicyDialog(true, false, "");
            bgImage.setVisibility(View.VISIBLE);
            privacyShown = true;
        }
    }

    private boolean privacyShown = false;

    private void initModules() {
        ModuleSettings.setEnabled(true);
        ModuleLoader.init(this);
        ModuleSettings.setDebug(false);
        LoaderConfig.init(new LoaderConfig.Options.Builder().setMaxCount(20).build());
    }

    private void goToMain() {
        if (mainStarted) return;
        mainStarted = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void loadGiftsCache() {
        String giftsJsonString = FileHelper.readGiftsJson();
        GiftsTable giftsTable = JsonUtils.fromJson(giftsJsonString, GiftsTable.class);
        if (null != giftsTable) {
            Dictionary.INSTANCE.setGiftsTable(giftsTable);
        }
    }

    private void handleLinkIntent(Intent intent) {
        if (DrawApplication.getInstance().launched && isMainActivityRunning()) {
            DeepLinkRouter.openLinkWithoutTitle(this, intent.getData(), VerifyLinkSource.SPLASH, 0);
        } else {
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 判断页面状态是否失效
     *
     * @return 当前页面已失效
     */
    final boolean isInvalid() {
        Logger.log(logTag, StringCipher.decrypt("") + isFinishing() + StringCipher.decrypt("") + isDestroyed() + StringCipher.decrypt("") + jumped);
        return jumped || isFinishing() || isDestroyed();
    }

    private void requestPermissionsAndInit() {
        Logger.log(logTag, StringCipher.decrypt(""));
        PermissionUtils.requestPermissionGroup(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] denied) {
                Logger.log(logTag, StringCipher.decrypt(""));
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onPermissionGranted() {
                Logger.log(logTag, StringCipher.decrypt(""));
                if (PrivacyPolicyHelper.isAgreed()) {
                    Logger.log(logTag, StringCipher.decrypt(""));
                    BeiZis.init(getApplicationContext(), StringCipher.decrypt(""),
                            new BeiZiCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public String getDevOaid() {
                            return super.getDevOaid();
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return true;
                        }

                        @Override
                        public boolean isCanUseOaid() {
                            return true;
                        }

                        @Override
                        public String getOaidVersion() {
                            return super.getOaidVersion();
                        }

                        @Override
                        public boolean isCanUseGaid() {
                            return true;
                        }
                    });
                    BeiZis.setSupportPersonalized(AppPreferences.isPersonalizedAdEnabled());
                }
            }
        });
    }

    private void saveDefaultFont() {
        FontsResult.FontResult font = new FontsResult.FontResult();
        font.setDownloadState(2);
        font.setLocalPath("");
        font.setFileSize("");
        font.setName(StringCipher.decrypt(""));
        font.setFilePath("");
        font.setId(StringCipher.decrypt(""));
        DraftDao.getInstance().saveFont(font, true);
    }

    private void loadUserInfo() {
        Dictionary.INSTANCE.reload();
        LoginUser user = DraftDao.getInstance().getLoginUser();
        if (null == user) {
            user = new LoginUser();
            user.setId(-1);
        }

        AppState.currentUser = user;
    }

    private void initPushSdk() {
        LogReporter.init(DrawApplication.getInstance(), new AppInfoProvider(), new LogLocalStore(), new FeedbackUploader());
    }

    private void initCrashReporter() {
        ICrashCallback uploadListener = (logPath, emergency) -> {
            if (null == emergency) {
                TombstoneManager.appendSection(logPath, StringCipher.decrypt(""), StringCipher.decrypt(""));
                TombstoneManager.appendSection(logPath, StringCipher.decrypt(""), StringCipher.decrypt(""));
            }
        };
        XCrash.init(this, new XCrash.InitParameters()//
                .setAppVersion(CrashReportManager.getInstance().buildReportKey())//
                .setJavaRethrow(true)
                .setJavaLogCountMax(20)
                .setJavaDumpAllThreadsWhiteList(new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")})
                .setJavaDumpAllThreadsCountMax(20)
                .setJavaCallback(uploadListener)
                .setNativeRethrow(true)
                .setNativeLogCountMax(20)
                .setNativeDumpAllThreadsWhiteList(new String[]{
                        StringCipher.decrypt(""),
                        StringCipher.decrypt(""), StringCipher.decrypt(""),
                        StringCipher.decrypt(""),
                        StringCipher.decrypt("")
                })
                .setNativeDumpAllThreadsCountMax(20)
                .setNativeCallback(uploadListener)
                .setAnrRethrow(true)
                .setAnrLogCountMax(20)
                .setAnrCallback(uploadListener)
                .setLogDir(FileHelper.getCrashDir()));
        CrashReportManager.getInstance().startAsync();
    }

    private void goToMainIfNotSkipped() {
        if (isInvalid()) return;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void goToMainAfterAd() {
        if (isInvalid()) return;
        Logger.log(logTag, StringCipher.decrypt("") + resumed);
        if (resumed) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            resumed = true;
        }
    }

    private void onSkipClick(View v) {
        goToMain();
        TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, null);
    }

    private static UpdateInfo parseUpdateConfig(String configJson) throws Exception {
        AppUpdateConfig config = JsonUtils.parseObject(AppUpdateConfig.class, configJson);
        if (null != config) {
            UpdateInfo latest = new UpdateInfo();
            latest.setForced(config.isUpdate_force());
            latest.setUpdateUrl(config.getUpdate_url());
            latest.setUpdateContent(config.getUpdate_content());
            latest.setVersionCode(config.getUpdate_ver_code());
            latest.setVersionName(config.getUpdate_ver_name());
            latest.setIgnore(config.isUpdate_show_ignore());

            return latest;
        }

        return null;
    }

    private void loadSplashImage(String imagePath, FirstScreenResult result, String today, int winWidth, int winHeight, int imageWidth, int imageHeight, long startTime) {
        if (isInvalid()) return;

        RequestOptions requestOptions = new RequestOptions()//
                .timeout(2000)
                .dontAnimate();
        try {

            ((RequestBuilder) GlideUtil.with(this).asBitmap()
                    .override(imageWidth, imageHeight))
                    .load(imagePath)
                    .apply(requestOptions)
                    .into(new SplashImageTarget(this, startTime, result, today, winWidth, winHeight, imagePath));
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();

            if (isInvalid()) return;

            Logger.log(logTag, StringCipher.decrypt("") + e.getMessage() + StringCipher.decrypt("") + (System.currentTimeMillis() - startTime));
            FileHelper.deleteFile(imagePath);

            finishSplash();
        }
    }

    private boolean isMainActivityRunning() {
        for (Activity activity : ActivityStackManager.getInstance().activityStack) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }

        return false;
    }

    private void loadDictionary() {
        int curId = AppState.currentUser.getId();
        String version = AppVersion.getVersionName(DrawApplication.getInstance());
        Logger.log(logTag, StringCipher.decrypt(""));
        TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, null);
        requestStartTime = System.currentTimeMillis();
        ApiClient.create(UserApi.class, ApiClient.getClient(2)).getDictionaryAll(curId, version, AppState.shareText, System.currentTimeMillis() / 1000, AppPreferences.getStoredCode(), FileUtils2.isAvailable(this) ? 1 : 0).enqueue(new ApiCallback<DictionaryResult>() {

            @Override
            public void onFailure(ApiCall<DictionaryResult> call, Throwable throwable) {
                long requestTimeCost = System.currentTimeMillis() - requestStartTime;
                Logger.log(logTag, StringCipher.decrypt("") + requestTimeCost);
                if (requestTimeCost >= minSplashMs) {
                    Logger.log(logTag, StringCipher.decrypt(""));
                    initView();
                } else {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(logTag, StringCipher.decrypt(""));
                            initView();
                        }
                    }, minSplashMs - requestTimeCost);
                }
            }

            @Override
            public void onResponse(ApiCall<DictionaryResult> call, retrofit2.Response<DictionaryResult> response) {
                TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, null);
                AppConstants.dictionaryLoaded = true;
                DictionaryResult data;
                if (response.body() != null) {
                    data = response.body();
                    Dictionary.INSTANCE.update(data);
                }
                long requestTimeCost = System.currentTimeMillis() - requestStartTime;
                Logger.log(logTag, StringCipher.decrypt("") + requestTimeCost);
                if (requestTimeCost >= minSplashMs) {
                    Logger.log(logTag, StringCipher.decrypt(""));
                    initView();
                } else {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(logTag, StringCipher.decrypt(""));
                            initView();
                        }
                    }, minSplashMs - requestTimeCost);
                }
            }
        });
    }

    final void finishSplash() {
        reportAdShow(Dictionary.INSTANCE.getFirstScreen(), 5);
        skipText.setVisibility(View.GONE);
        if (isInvalid()) return;

        if (!handleLaunchIntent()) {
            goToMain();
        }
    }

    private void initApp(boolean needLoadStr) {
        ImageConstants.initialized = true;
        ImageConstants.userSettingOn = AppPreferences.isUserSettingOn();
        ConcealHelper.init();
        BrushManager.getInstance().reloadPackages();
        saveDefaultFont();
        loadGiftsCache();

        // 校验VIP
        VipUtils.checkVip(getApplicationContext());

        TaskRegistry.getInstance().loadLog(AppState.currentUser.getId());
        TaskRegistry.getInstance().flushLog(AppState.currentUser.getId());

        UserCache.getInstance().load(AppState.currentUser.getId());
        UserCache.getInstance().refresh(AppState.currentUser.getId());
        MobSDK.init(getApplicationContext());
        LocalDataStore.getInstance().init(this);
        AnalyticsInit.initAnalytics(this);
        checkAppUpdate();
        initModules();
        com.zzhoujay.richtext.RichText.initCacheDir(this);
        placeholder();
        initPushSdk();
        // 初始化异常上报
        initCrashReporter();
        requestPermissionsAndInit();
        // 初始化数据统计
        DataStatisticManager.getInstance().loadDrafts();
        LaunchHelper.onLaunch();
        AppConstants.loggedOut = AppPreferences.isLoggedOut();
        TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, null);
        PermissionUtils.requestPermissionGroup(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] denied) {

            }

            @Override
            public void onPermissionGranted() {
                AppPreferences.setFirstLaunch(false);
                FileHelper.createAppDirs(FlashActivity.this);
            }
        });
        if (needLoadStr) {
            goToMain();
        } else {
            requestStorageAndStart();
        }
    }

    @SuppressLint("MissingPermission")
    private void loadSplashAd(boolean hasPermission) {
        needSplashAd = false;
        if (PrivacyPolicyHelper.isAgreed() && (!AppState.currentUser.hasLogin() || AppState.currentUser.getVipId() == 0)) {
            Logger.log(logTag, StringCipher.decrypt(""));
            needSplashAd = true;
        }
        if (!needSplashAd) {
            adLoaded = false;
            adFailed = true;
            return;
        }
        needSplashAd = hasPermission;
        if (hasPermission) {
            jumpHandler.sendEmptyMessageDelayed(adTimeoutWhat, splashDelayMs + 1500);
            splashAd = new SplashAd(this, null, StringCipher.decrypt(""), new AdListener() {
                @Override
                public void onAdClicked() {
                    Logger.log(logTag, StringCipher.decrypt(""));
                }

                @Override
                public void onAdClosed() {
                    Logger.log(logTag, StringCipher.decrypt(""));
                    goToMainAfterAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.log(logTag, StringCipher.decrypt("") + errorCode);
                    timeoutHandler.removeCallbacksAndMessages(null);
                    adFailed = true;
                    proceedSplash();
                }

                @Override
                public void onAdLoaded() {
                    Map<String, Object> recommendAccountData = new HashMap<>();
                    recommendAccountData.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                    TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, recommendAccountData);
                    timeoutHandler.removeCallbacksAndMessages(null);
                    Logger.log(logTag, StringCipher.decrypt(""));
                    if (null != splashAd) {
                        if (adsContainer.getVisibility() == View.GONE) {
                            adsContainer.setVisibility(View.VISIBLE);
                        }
                        // 获取ecpm
                        adEcpm = splashAd.getECPM();
                        Logger.log(logTag, StringCipher.decrypt("") + adEcpm);
                        adLoaded = true;
                        proceedSplash();
                    } else {
                        adFailed = true;
                        proceedSplash();
                    }
                }

                @Override
                public void onAdShown() {
                    Logger.log(logTag, StringCipher.decrypt(""));
                    timeoutHandler.removeCallbacksAndMessages(null);
                    Map<String, Object> recommendAccountData = new HashMap<>();
                    recommendAccountData.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                    TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, recommendAccountData);
                }

                @Override
                public void onAdTick(long millisUntilFinished) {
                    Logger.log(logTag, StringCipher.decrypt("") + millisUntilFinished);
                }
            }, splashDelayMs);
            splashAd.setSupportRegionClick(true);
            Logger.log(logTag, StringCipher.decrypt("") + AppState.screenWidth + StringCipher.decrypt("") + AppState.screenHeight);
            adLoaded = false;
            adFailed = false;
            splashAd.loadAd(ScreenUtils.dpToPx(AppState.screenWidth), ScreenUtils.dpToPx(AppState.screenHeight));
            Map<String, Object> recommendAccountData = new HashMap<>();
            recommendAccountData.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, recommendAccountData);
        } else {
            adLoaded = false;
            adFailed = true;
        }
    }

    private void showPrivacyDialog() {
        privacyDialog = new PrivacyPolicyHelper(FlashActivity.this, new PrivacyPolicyHelper.PrivacyPolicyCallback() {
            @Override
            public void onAgree() {
                initApp(true);
            }

            @Override
            public void onCancel() {
                System.exit(0);
            }
        });
        privacyDialog.showBasicPolicyDialog();
    }

    private void bindAdClick(View v, FirstScreenResult result) {
        skipText.bringToFront();
        v.setOnClickListener(v1 -> onAdClick(v, result, v1));
    }

    private void proceedSplash() {
        if (isInvalid()) return;
        Logger.log(logTag, new StringBuilder().append(StringCipher.decrypt("")).append(StringCipher.decrypt(splashAdShown ? "" : "")).toString());
        if (splashAdShown) return;
        if (!dataReady || (!adLoaded && !adFailed)) {
            return;
        }
        Dictionary dictionary = Dictionary.INSTANCE;
        int threshold = dictionary.getCpmThreshold();
        boolean feishu = cpmPrice >= threshold;
        boolean applovin = adEcpm >= threshold;
        int type = 0;
        int cpmToUse = 0;
        if (feishu && cpmEnabled) {
            cpmToUse = cpmPrice;
            type = 1;
        } else {
            cpmToUse = 0;
            if (cpmEnabled) {
                reportAdShow(dictionary.getFirstScreen(), 3);
            }
        }
        if (applovin && adEcpm > cpmToUse) {
            cpmToUse = adEcpm;
            type = 2;
        }
        if (feishu && cpmEnabled && cpmToUse > cpmPrice) {
            reportAdShow(dictionary.getFirstScreen(), 4);
        }
        if (type == 1) {
            if (!isInvalid()) {
                splashAdShown = true;
                showSplashImageAd(dictionary.getFirstScreen());
            }
            if (adLoaded && splashAd != null) {
                splashAd.reportNotShow();
            }
        } else if (type == 2 && splashAd != null) {
            Logger.log(logTag, StringCipher.decrypt(""));
            splashAdShown = true;
            skipText.setVisibility(View.GONE);
            flashImage.setVisibility(View.GONE);
            if (!isInvalid()) {
                splashAd.show(adsContainer);
            }
            timeoutHandler.postDelayed(this::goToMainIfNotSkipped, 6000);
        } else {
            goToMain();
        }
        if (splashAdShown){
            adsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showSplashImageAd(FirstScreenResult result) {
        if (jumped) {
            return;
        }
        Map<String, Object> recommendAccountData = new HashMap<>();
        recommendAccountData.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, recommendAccountData);
        long startTime = System.currentTimeMillis();
        String imgUrl;
        if (DeviceUtils.isTablet(this) || DeviceUtils.isLandscape(this)) {
            imgUrl = result.gethImgUrl();
            result.setUseHimgUrl(true);
        } else {
            imgUrl = result.getImgUrl();
            result.setUseHimgUrl(false);
        }
        if (!TextUtils.isEmpty(imgUrl)) {

            String today = dateFormat.format(new Date());
            Bitmap imgBitmap = ThemeHelper.isNightTheme()?BitmapFactory.decodeResource(getResources(), R.mipmap.flash_night):BitmapFactory.decodeResource(getResources(), R.mipmap.flash);
            int imageHeight =  imgBitmap.getWidth();
            int h = (int) (imageHeight * 1.0f / 600 * 310);
            int winWidth = AppState.screenWidth;
            int winHeight = AppState.screenHeight - h;
            int imageWidth = AppState.screenWidth;
            imageWidth = imageWidth > 0 ? imageWidth : 1920;
            int imageHeight1 = AppState.screenHeight;
            imageHeight1 = imageHeight1 > 0 ? imageHeight1 : 1920;

            String fileName = Md5Util.md5(imgUrl);
            String dir = FileHelper.getRootDir() + File.separator + StringCipher.decrypt("");
            File imageFile = new File(dir, fileName);
            if (imageFile.exists() && imageFile.length() > 0) {
                Logger.log(logTag, StringCipher.decrypt("") + (System.currentTimeMillis() - startTime));
                loadSplashImage(imageFile.getPath(), result, today, winWidth, winHeight, imageWidth, imageHeight1, startTime);
            } else {
                File file = new File(dir);
                if (file.exists()) {
                    FileHelper.deleteFile(dir);
                }
                FileHelper.mkdirs(dir);
                String filePath = dir + File.separator + fileName;
                int targetWidth = imageWidth;
                int targetHeight = imageHeight1;
                ApiClient.create(FileDownloadApi.class, ApiClient.getClient(2)).downloadFile(imgUrl).enqueue(new ApiCallback<ResponseBody>() {

                    @Override
                    public void onFailure(ApiCall<ResponseBody> call, Throwable throwable) {
                        if (isInvalid()) return;

                        Logger.log(logTag, StringCipher.decrypt("") + (System.currentTimeMillis() - startTime) + StringCipher.decrypt("") + throwable.getMessage());
                        finishSplash();
                    }

                    @Override
                    public void onResponse(ApiCall<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (isInvalid()) return;

                        Logger.log(logTag, StringCipher.decrypt("") + (System.currentTimeMillis() - startTime));
                        boolean isSuccess = false;
                        if (response.body() != null) {
                            isSuccess = FileHelper.writeResponseBody(response.body(), filePath);
                        }
                        if (isSuccess) {
                            loadSplashImage(filePath, result, today, winWidth, winHeight, targetWidth, targetHeight, startTime);
                        } else {
                            finishSplash();
                        }
                    }
                });


            }
        } else {
            finishSplash();
        }

        skipText.setOnClickListener(this::onSkipClick);
    }

    final void reportAdShow(FirstScreenResult result, int failReason) {
        if (result != null && failReason > 0) {
            ApiClient.getInstance().getService(AdReportApi.class).reportShow(result.getId(), failReason).enqueue(new ApiCallback<ResultBase>() {
                @Override
                public void onFailure(ApiCall<ResultBase> call, Throwable throwable) {

                }

                @Override
                public void onResponse(ApiCall<ResultBase> call, retrofit2.Response<ResultBase> response) {

                }
            });
        }
    }

    final void placeHotspot(int winWidth, int winHeight, int imageW, int imageH, FirstScreenResult result) {
        if (result.getExtParam() != null) {
            if (null != hotspotView) {
                bgContainer.removeView(hotspotView);
            }
            FirstScreenResult.ExtParam extParam = result.getExtParam();
            float xStartRate, yStartRate, xEndRate, yEndRate;
            if (result.isUseHimgUrl()) {
                xStartRate = extParam.gethX1PositionRate();
                yStartRate = extParam.gethY1PositionRate();
                xEndRate = extParam.gethX2PositionRate();
                yEndRate = extParam.gethY2PositionRate();
            } else {
                xStartRate = extParam.getX1PositionRate();
                yStartRate = extParam.getY1PositionRate();
                xEndRate = extParam.getX2PositionRate();
                yEndRate = extParam.getY2PositionRate();
            }
            if (xEndRate < xStartRate) {
                float temp = xEndRate;
                xEndRate = xStartRate;
                xStartRate = temp;
            } else {
                float temp = yStartRate;
                yStartRate = yEndRate;
                yEndRate = temp;
            }
            float xPadding = winWidth * 1.0f / 2;
            float yPadding = winHeight * 1.0f / 2;
            // 图片按比例缩放到窗口内后的显示尺寸
            float finalImageW = winWidth;
            float finalImageH;
            if (imageW * 1.0f / imageH >= winWidth * 1.0f / winHeight) {
                finalImageH = winWidth * 1.0f * imageH / imageW;
            } else {
                finalImageW = winHeight * 1.0f * imageW / imageH;
                finalImageH = winHeight;
            }

            xPadding -= finalImageW / 2;
            yPadding -= finalImageH / 2;

            PointF start = new PointF();
            start.set(xStartRate * finalImageW + xPadding, yEndRate * finalImageH + yPadding);
            PointF end = new PointF();
            end.set(xPadding + finalImageW * xEndRate, yPadding + finalImageH * yStartRate);
            float thirdWidth = (end.x - start.x) / 3;
            float thirdHeight = (end.y - start.y) / 3;
            if (thirdWidth * 2 + start.x >= 0 && start.x + thirdWidth <= AppState.screenWidth && 2 * thirdHeight + start.y >= 0 && start.y + thirdHeight <= winHeight) {
                if (null == hotspotView) {
                    hotspotView = new View(this);
                }
                hotspotView.setEnabled(true);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int) (end.x - start.x);
                lp.height = (int) (end.y - start.y);
                lp.leftMargin = (int) start.x;
                lp.topMargin = (int) start.y;
                bgContainer.addView(hotspotView, lp);
                bindAdClick(hotspotView, result);
            } else {
                bindAdClick(flashImage, result);
            }

            return;
        }

        bindAdClick(flashImage, result);
    }

    private void exitApp() {
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private boolean handleExternalIntent(Intent intent) {
        String action = intent.getAction();
        if (StringCipher.decrypt("").equals(action)) {
            String mount = ShareIntentHelper.extractFromIntent(this, intent);
            if (!TextUtils.isEmpty(mount)) {
                intentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent newIntent = new Intent(FlashActivity.this, MainActivity.class);
                        newIntent.setType(StringCipher.decrypt(""));
                        newIntent.setAction(StringCipher.decrypt(""));
                        newIntent.putExtra(StringCipher.decrypt(""), mount);
                        startActivity(newIntent);
                        finish();
                    }
                }, 1000);
                return true;
            }
        } else if (StringCipher.decrypt("").equals(action)) {
            Uri uri = intent.getData();
            if (null != uri) {
                String scheme = uri.getScheme();
                if (StringCipher.decrypt("").equals(scheme) || StringCipher.decrypt("").equals(scheme)) {
                    String mount = ShareIntentHelper.extractFromUri(this, uri);
                    if (!TextUtils.isEmpty(mount)) {
                        intentHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent newIntent = new Intent(FlashActivity.this, MainActivity.class);
                                newIntent.setType(StringCipher.decrypt(""));
                                newIntent.setAction(StringCipher.decrypt(""));
                                newIntent.putExtra(StringCipher.decrypt(""), mount);
                                startActivity(newIntent);
                                finish();
                            }
                        }, 1000);
                        return true;
                    }
                }
            }
        } else {
            String type = intent.getType();
            Uri uri = intent.getData();
            if (null != uri && !TextUtils.isEmpty(type) && type.equals(StringCipher.decrypt(""))) {
                Intent newIntent = new Intent(this, MainActivity.class);
                newIntent.setDataAndType(uri, type);
                startActivity(newIntent);
                finish();

                return true;
            }
        }

        return false;
    }

    /**
     * 处理启动参数
     */
    private boolean handleLaunchIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (intent.hasExtra(StringCipher.decrypt(""))) {
            PushData pd = intent.getParcelableExtra(StringCipher.decrypt(""));
            Intent openIntent = new Intent(this, MainActivity.class);
            openIntent.putExtra(StringCipher.decrypt(""), pd);
            startActivity(openIntent);
            finish();
            return true;
        }

        if (DeepLinkRouter.isLinkIntent(intent)) {
            handleLinkIntent(intent);
            finish();
            return true;
        }

        return handleExternalIntent(intent);
    }

    private void initScreenSize() {
        int[] screenSize = DeviceUtils.getScreenSize(this);
        AppState.screenWidth = screenSize[0];
        AppState.screenHeight = screenSize[1];
    }

    private void onAdClick(View v, FirstScreenResult result, View v1) {
        v.setEnabled(false);
        try {
            boolean success = DeepLinkRouter.openLinkWithoutTitle(FlashActivity.this, Uri.parse(result.getClickUrl()), VerifyLinkSource.SPLASH, 0);
            if (success) {
                if (null != countdownDisposable) {
                    countdownDisposable.dispose();
                }
                finish();
            }
        } catch (Exception ignored) {
            goToMain();
        }
        TalkingDataSDK.onEvent(FlashActivity.this, StringCipher.decrypt(""), 0, null);
    }

    private void requestStorageAndStart() {
        if (!StorageUtils.isStorageAvailable()) {
            AlertDialog cantDownloadFile = new AlertDialog.Builder(this).setTitle(ResourceHelper.getString(R.string.hint)).setMessage(ResourceHelper.getString(R.string.sd_unavailable_hint)).setPositiveButton(ResourceHelper.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitApp();
                }
            }).setCancelable(false).create();
            cantDownloadFile.show();

            return;
        }

        if (!handleLaunchIntent()) {
            PermissionUtils.requestPermissionGroup(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionDenied(String[] denied) {
                    loadSplashAd(false);
                    loadDictionary();
                }

                @Override
                public void onPermissionGranted() {
                    AppPreferences.setFirstLaunch(false);
                    FileHelper.createAppDirs(FlashActivity.this);
                    loadSplashAd(true);
                    loadDictionary();
                }
            });
        }
    }

    public void startCountdown() {
        countdownDisposable.clear();
        countdownDisposable.add(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countdownSeconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                        updateCountdownText(countdownSeconds - 1 - aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        goToMain();
                    }
                }));
    }

    protected Drawable createNinePatchBackground(Bitmap bitmap) {

        byte[] np = bitmap.getNinePatchChunk();
        return new NinePatchDrawable(getResources(), bitmap, np, new Rect(), null);
    }

    public void updateCountdownText(long aLong) {

        skipText.setText(String.format(getString(R.string.count_second), String.valueOf(aLong)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (!handleLaunchIntent()) {
                startCountdown();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (flashImage != null && flashImage.getVisibility() == View.VISIBLE) {
            int[] screenSize = DeviceUtils.getScreenSize(FlashActivity.this);
            int scrWidth = screenSize[0];
            int scrHeight = screenSize[1];
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flashImage.getLayoutParams();
            int h = 0;
            if (showLogo) {
                h = (int) (BitmapFactory.decodeResource(getResources(), R.mipmap.flash).getWidth()* 1.0f / 600 * 310);
            }
            int w = scrWidth;
            int height = scrHeight - h;
            if (showLogo) {
                params.width = w;
                params.height = height;
            }
            params.setMargins(0, 0, 0, h);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppState.initLimits();
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(StringCipher.decrypt("")) && intentAction.equals(StringCipher.decrypt(""))) {
                finish();
                return;
            }
            if (StringCipher.decrypt("").equals(intentAction)) {
                String mount = ShareIntentHelper.extractFromIntent(FlashActivity.this, intent);
                if (!TextUtils.isEmpty(mount)) {
                    Intent newIntent = new Intent();
                    newIntent.setType(StringCipher.decrypt(""));
                    newIntent.setAction(StringCipher.decrypt(""));
                    newIntent.putExtra(StringCipher.decrypt(""), mount);
                    ShareIntentHelper.forwardIntent(this, newIntent);
                    finish();
                    return;
                }
            } else if (StringCipher.decrypt("").equals(intentAction)) {
                if (ShareIntentHelper.canHandle(FlashActivity.this, intent)) {
                    Uri uri = intent.getData();
                    String mount = ShareIntentHelper.extractFromUri(FlashActivity.this, uri);
                    if (!TextUtils.isEmpty(mount)) {
                        Intent newIntent = new Intent();
                        newIntent.setType(StringCipher.decrypt(""));
                        newIntent.setAction(StringCipher.decrypt(""));
                        newIntent.putExtra(StringCipher.decrypt(""), mount);
                        ShareIntentHelper.forwardIntent(this, newIntent);
                        finish();
                        return;
                    }
                }
            }

        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_flash);
        initScreenSize();
        bgContainer = findViewById(R.id.bgView);
        skipText = findViewById(R.id.imageView_skip);
        bgImage = findViewById(R.id.image_flash_bg);
        flashImage = findViewById(R.id.imageView_flash);
        adsContainer = findViewById(R.id.adsFl);
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        loadUserInfo();
        DraftDao.getInstance().open(this);
        ThemeHelper.applyTheme(this, false);

        Bitmap bitmap = null;
        if (ThemeHelper.isNightTheme()) {
            bgContainer.setBackgroundColor(ResourceHelper.getColor(R.color._191919));
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.flash_night);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.flash);
        }
        Drawable drawable = createNinePatchBackground(bitmap);
        bgImage.setBackgroundDrawable(drawable);
        String openScreen = AppPreferences.getStringByKey(StringCipher.decrypt(""), "");
        String img = null;
        if (!TextUtils.isEmpty(openScreen)) {
            ArrayList<OpenScreenModel> modelList = JsonUtils.parseList(openScreen, OpenScreenModel.class);
            if (modelList != null && modelList.size() > 0) {
                for (int i = 0; i < modelList.size(); i ++ ){
                    OpenScreenModel mModel = modelList.get(i);
                    if (mModel != null){
                        OpenScreenModel.TimeInfo timeInfo = mModel.getTimeInfo();
                        if (timeInfo != null){
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
                                // 解析时指定时区
                                sdf.setTimeZone(TimeZone.getTimeZone(StringCipher.decrypt("")));
                                Date start = sdf.parse(timeInfo.getStartDate());
                                Date end = sdf.parse(timeInfo.getEndDate());
                                if (start != null && end != null){
                                    long nowTime = System.currentTimeMillis();
                                    if (nowTime >= start.getTime() && nowTime <= end.getTime()){
                                        if (DeviceUtils.isTablet(this) || DeviceUtils.isLandscape(this)) {
                                            img = mModel.gethImgUrl();
                                        } else {
                                            img = mModel.getvImgUrl();
                                        }
                                        showLogo = mModel.isShowLogo();
                                        break;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flashImage.getLayoutParams();
        int h = 0;
        if (showLogo){
            int imageHeight =  bitmap.getWidth();
            h = (int) (imageHeight * 1.0f / 600 * 310);
        }
        int w = AppState.screenWidth;
        int height = AppState.screenHeight - h;
        if (showLogo){
            params.width = w;
            params.height = height;
        }
        params.setMargins(0, 0, 0, h);

        if (!TextUtils.isEmpty(img)) {
            try {
                int imageWidth = AppState.screenWidth;
                int imageHeight = AppState.screenHeight - h;
                ((RequestBuilder) GlideUtil.with(this).load(img)
                        .override(imageWidth, imageHeight))
                        .into(flashImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
                flashImage.setImageDrawable(getResources().getDrawable(R.mipmap.default_flash));
            }
        } else {
            flashImage.setImageDrawable(getResources().getDrawable(R.mipmap.default_flash));
        }

        AppState.isNightMode = false;
        AppState.toolbarHeight = AppPreferences.getIntByKey(StringCipher.decrypt(""), 163);
        DrawApplication.getInstance().launched = true;
        AppState.useHardwareAccel = DeviceUtils.isGlEs3Supported(this);
        AppState.detectDeviceType();
        jumped = false;
        checkPrivacyPolicy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            goToMainAfterAd();
        }
        resumed = true;
    }

    private void placeholder() {
    }

}
