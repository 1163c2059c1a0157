package app.database;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.activities.FlashActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.model.PushData;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.JsonUtils;

import app.crypto.StringCipher;

public class LocalDataStore {

    public static final String EXTRA_PUSH_DATA = StringCipher.decrypt("");

    /* ===================== 推送通道 ===================== */
    private static final String CHANNEL_KEY = StringCipher.decrypt("");

    public static int pushPriority = 1;
    public static int soundPriority = 1;
    public static String channelId = StringCipher.decrypt("");
    public static String channelName = StringCipher.decrypt("");

    /** 单例 */
    private static final LocalDataStore INSTANCE = new LocalDataStore();

    private Context context;
    private boolean sent = false;
    private boolean ready = false;
    private int pendingCount = -1;

    private void createChannel() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt(""));
            String name = channelName;
            String id = channelId;
            NotificationChannel oppoPushChannel = notificationManager.getNotificationChannel(id);
            if(oppoPushChannel == null) {
                NotificationChannel oppoPushChannel1  = new NotificationChannel(id,name,NotificationManager.IMPORTANCE_HIGH);
                oppoPushChannel1.setDescription(name);
                oppoPushChannel1.enableVibration(true);
                oppoPushChannel1.setShowBadge(true);
                oppoPushChannel1.enableLights(true);
                oppoPushChannel1.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(oppoPushChannel1);
            }
        }
    }

    public static LocalDataStore getInstance() {
        return INSTANCE;
    }


    private void dispatch(PushData pd) {
        ActivityManager.RunningTaskInfo topTask = DeviceUtils.getTopAppTask(context);
        final int type = pd.getType();

        if (type != 1 && type != 2 && type != 3 && type != 100) return;

        Runnable restart = () -> restartToSplash(pd);
        Runnable bringForeground = () -> bringToFront(topTask, pd);

        /* 1. 没有运行中的任务时 */
        if (topTask == null) {
            restart.run();
            return;
        }

        /* 2. 顶部页面类名匹配时 */
        if (topTask.topActivity.getClassName().contains(StringCipher.decrypt(""))) {
            Activity top = ActivityStackManager.getInstance().getCurrentActivity();
            if (top == null) {
                bringForeground.run();
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra(EXTRA_PUSH_DATA, pd);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                top.startActivity(intent);
            }
        } else {
            /* 3. 其它情况，直接回前台 */
            bringForeground.run();
        }
    }

    private void restartToSplash(PushData pd) {
        Intent intent = new Intent(context, FlashActivity.class);
        intent.putExtra(EXTRA_PUSH_DATA, pd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private void bringToFront(ActivityManager.RunningTaskInfo topTask, PushData pd) {
        try {
            ActivityManager mgr = (ActivityManager) context.getSystemService(StringCipher.decrypt(""));
            mgr.moveTaskToFront(topTask.id, 0);

            Activity top = ActivityStackManager.getInstance().getCurrentActivity();
            if (top != null && pd.getType() == 100) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra(EXTRA_PUSH_DATA, pd);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                top.startActivity(i);
            }
        } catch (Exception ignored) {
        }
    }

    private boolean isMainProcess(Context ctx) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) ctx.getSystemService(StringCipher.decrypt(""))).getRunningAppProcesses();
        String pkg = ctx.getPackageName();
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.pid == pid && pkg.equals(p.processName)) return true;
        }
        return false;
    }
    /* ===================== 初始化 ===================== */
    public void init(Context ctx) {
        this.context = ctx;
        if (isMainProcess(ctx)){
            MiPushClient.registerPush(ctx, StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        createChannel();
        ready = false;
        pendingCount = -1;
    }

    /* ===================== 能力 ===================== */
    /** 清空所有已显示的通知 */
    public void cancelNotifications() {
        try {
            NotificationManager nm = (NotificationManager) DrawApplication
                    .getInstance()
                    .getSystemService(StringCipher.decrypt(""));
            nm.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDefault() {
        PushData pd = new PushData();
        pd.setType(100);
        dispatch(pd);
    }

    public void onMessage(MiPushMessage msg) {
        if (msg == null) return;
        PushData pd = JsonUtils.parseObject(PushData.class, msg.getContent());
        if (pd != null) dispatch(pd);
    }

    public void markReady() {
        ready = true;
        if (!sent && pendingCount != -1) {
            MiPushClient.setAlias(context, pendingCount + "", null);
            sent = true;
        }
    }

    public void setPendingCount(int count) {
        pendingCount = count;
        if (!sent && ready) {
            MiPushClient.setAlias(context, count + "", null);
            sent = true;
        }
    }

    public void clearPending() {
        MiPushClient.unsetAlias(context, pendingCount + "", null);
        pendingCount = -1;
    }
}
