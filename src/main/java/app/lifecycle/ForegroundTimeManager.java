package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.FangchenmiHintActivity;
import net.melteria.draw.model.result.AutoGetGiftResult;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UpdateReminder;
import net.melteria.draw.utils.ScreenUtils;

import net.melteria.draw.utils.Logger;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;

import app.state.AppConstants;
import app.state.AppState;

import app.event.BooleanBox2;
import app.event.SessionCallback;

import app.database.AppUsageTimer;

import theme.DrawableFactory;
import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class ForegroundTimeManager implements Application.ActivityLifecycleCallbacks {
    private static String TAG = ForegroundTimeManager.class.getSimpleName();
    private static ForegroundTimeManager instance = new ForegroundTimeManager();
    private static final int CHECK_DELAY_MS = 500;
    private boolean inForeground = false;
    private boolean isPaused = true;
    private Runnable pendingPauseCheck;
    private Handler handler = new Handler();
    private WeakReference<Activity> resumedActivity;
    private boolean wasBackgrounded = false;
    private AppUsageTimer timeManager;
    private void scheduleFreeGiftCheck(long delayMillis) {
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + delayMillis);
        if (!AppConstants.flag47|| !isInForeground()) return;
        if (resumedActivity == null) return;
        final Activity activity = resumedActivity.get();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;

        long delay = Math.max(delayMillis, 0L);
        Logger.log(StringCipher.decrypt(""),
                StringCipher.decrypt("") + delay);
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
                if(!isInForeground()){
                    return;
                }
                Logger.log(StringCipher.decrypt(""),
                        StringCipher.decrypt("") + System.currentTimeMillis());
                StartupDataLoader.getInstance().loadGift(new CallbackHub.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Logger.log(StringCipher.decrypt(""),
                                StringCipher.decrypt(""));
                        AutoGetGiftResult.DataItem item = AppConstants.giftItem;
                        if(item != null && item.isGetNow()){
                            boolean isOverLimit = AppConstants.giftItem.isIsOverLimit();
                            AppConstants.giftItem = null;
                            if (resumedActivity != null) {// 启动toast
                                final Activity activity = resumedActivity.get();
                                if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
                                int radius = ScreenUtils.dpToPx(8.0F);
                                int bgColor = ThemeUtils.resolveContextAttr(activity, R.attr.get_free_gift_toast_bg_color).data;
                                Drawable drawable = DrawableFactory.solidRoundDrawable(radius, bgColor);
                                View view = LayoutInflater.from(activity).inflate(R.layout.item_get_free_gift_toast, null);
                                View rootView = view.findViewById(R.id.rootView);
                                TextView tv_msg = (TextView) view.findViewById(R.id.tv_message);
                                rootView.setBackground(drawable);
                                if(isOverLimit){
                                    tv_msg.setText(ResourceHelper.getString(R.string.free_gift_get_overLimit));
                                }
                                Logger.log(StringCipher.decrypt(""),
                                        StringCipher.decrypt(""));
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.log(StringCipher.decrypt(""),
                                                StringCipher.decrypt(""));
                                        ToastHelper.show(view, Gravity.BOTTOM);
                                    }
                                }, 150 + 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        }, delay);
    }
    private final Handler delayHandler = new Handler();
    public static ForegroundTimeManager getInstance() {
        return instance;
    }
    private AppUsageTimer getTimeManager(){
        if(timeManager == null){
            timeManager = AppUsageTimer.getInstance();
        }
        return timeManager;
    }

    // 注册监听器
    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(instance);
    }

    public void checkMinorRestriction() {
        long cost = getTimeManager().getUsedTime();
        boolean hasOpen = AppState.getCurrentUser().checkHasOpenYouth();
        if (hasOpen) {
            if (cost > AppUsageTimer.MAX_USED_MILLIS) {
                FangchenmiHintActivity.launch(1);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                boolean isTimeRange = hour < 22 && hour >= 6;
                if (isTimeRange || System.currentTimeMillis() <= getTimeManager().getExceedTime()) {
                    if (Math.abs(System.currentTimeMillis() - getTimeManager().getExceedTime()) > AppUsageTimer.MAX_USED_MILLIS) {
                        getTimeManager().resetExceedTime();
                        getTimeManager().saveUsage();
                    }
                } else {// 禁用时段内
                    FangchenmiHintActivity.launch(2);
                }
            }
        }
    }

    public void onSessionReady(BooleanBox2 flag){
        if (!AppConstants.flag47) return;
        Random random = new Random();
        // 额外加入时间与用户ID作为扰动（防止固定随机序列）
        random.setSeed(System.nanoTime() + AppState.getCurrentUser().getId() * 1000L);
        // 生成 0 ~ 10 分钟的随机毫秒数
        long delayMillis = Math.round(random.nextFloat() * 10.0F * 60.0F * 1000.0F);
        // 计算延迟时间点（基于系统启动后的时间）
        nextCheckElapsed = SystemClock.elapsedRealtime() + delayMillis;
        Logger.log(StringCipher.decrypt(""),
                StringCipher.decrypt("") + delayMillis
                + StringCipher.decrypt("") + nextCheckElapsed);
        if(getInstance().isInForeground()){
            if(flag.isSelected){
                scheduleFreeGiftCheck(0L);
            }else{
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
                scheduleFreeGiftCheck(delayMillis);
            }
        }
    }

    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        isPaused = false;
        if (!inForeground) {
            inForeground = true;
            if (wasBackgrounded) {
                wasBackgrounded = false;
                ThemeHelper.applyTheme(activity, false);
            }
            UpdateReminder.getInstance().markPendingIfExpired();
            if(AppState.getCurrentUser().hasLogin() && AppConstants.flag47){// 进入前台检测是否超时
                Logger.log(StringCipher.decrypt(""),
                        StringCipher.decrypt("") + nextCheckElapsed);
                scheduleFreeGiftCheck(nextCheckElapsed - SystemClock.elapsedRealtime());
            }
            getTimeManager().startTiming();
        } else {
            getTimeManager().updateUsedTime();
        }
        if (pendingPauseCheck != null) {
            handler.removeCallbacks(pendingPauseCheck);
        }

        if (activity instanceof BaseActivity && ((BaseActivity) activity).shouldCheckFangchenmi()) {
            this.checkMinorRestriction();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;
        if (pendingPauseCheck != null) {
            handler.removeCallbacks(pendingPauseCheck);
        }

        pendingPauseCheck = new Runnable() {
            @Override
            public void run() {
                if (inForeground && isPaused) {
                    inForeground = false;
                    Log.i(TAG, StringCipher.decrypt(""));
                    wasBackgrounded = true;
                    EventBus.getDefault().register(new SessionCallback());
                    UpdateReminder.getInstance().recordTime();
                    delayHandler.removeCallbacksAndMessages(null);
                    getTimeManager().updateUsedTime();
                    getTimeManager().saveUsage();

                } else {
                    Log.i(TAG, StringCipher.decrypt(""));
                }
            }
        };
        handler.postDelayed(pendingPauseCheck, CHECK_DELAY_MS);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private long nextCheckElapsed;//上一次的随机目标时间点
}
