package app.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES30;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.Banner;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.socket.SocketUser;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;

import app.database.DraftDao;

import http.ApiCall;

import app.crypto.StringCipher;

import app.gl.GlErrorGuard;

import okhttp3.ResponseBody;

/**
 * App运行时全局状态
 */
public class AppState {

    // ===== 设置 =====
    private static GlErrorGuard.CanvasTransform settings;

    public static GlErrorGuard.CanvasTransform getSettings() {
        if (settings == null) {
            settings = new GlErrorGuard.CanvasTransform();
        }
        return settings;
    }

    // ===== 当前用户 =====
    public static LoginUser currentUser;
    public static String userToken;

    public static LoginUser getCurrentUser() {
        if (currentUser == null) {
            LoginUser dao = DraftDao.getInstance().getLoginUser();
            if (dao == null) {
                dao = new LoginUser();
                dao.setId(-1);
            }
            currentUser = dao;
        }
        return currentUser;
    }

    // ===== 渠道 =====
    private static String channel;

    public static String getChannelTag() {
        if (channel == null) {
            Context ctx = DrawApplication.getInstance();
            try {
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    channel = appInfo.metaData.getString(StringCipher.decrypt(""));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channel == null) {
                channel = StringCipher.decrypt("");
            }
        }
        return StringCipher.decrypt("") + channel;
    }

    public static String buildRequestKey(int pageIndex, String action) {
        return StringCipher.decrypt("") + pageIndex + StringCipher.decrypt("") + action + StringCipher.decrypt("");
    }

    // ===== 会员 =====
    public static boolean isVip() {
        if (AppConstants.flag52) {
            return currentUser.getId() == 1;
        }
        return currentUser.getId() == 76 || currentUser.getIdentityLevel() >= 101;
    }

    // ===== 界面状态 =====
    public static boolean isInitialized = false;
    public static boolean isNightMode = false;
    public static DeviceUtils.StorageInfo storageInfo;

    // ===== 固定尺寸 =====
    public static int toolbarHeight = 112;
    public static int screenWidth;

    public static int screenHeight;

    // ===== 网络 =====
    public static boolean pendingCalls = false;
    public static ArrayList pendingList = new ArrayList();
    public static String shareText = "";
    public static int pageIndex = 1;
    public static DrawIdea currentIdea;
    public static Wallet wallet;
    public static List<Banner> bannerList;
    public static DrawInfo drawInfo = null;

    // ===== 画笔 =====
    public static SparseArray<BrushModel.Brush.Builder> brushBuilders = new SparseArray<>();
    public static BrushModel.Brush.Builder currentBrushBuilder = null;
    public static int defaultColor = Color.BLACK;
    public static int backgroundColor = Color.BLACK;

    public static ArrayList<DeviceUtils.StorageInfo> brushList;
    public static DeviceUtils.StorageInfo currentBrush;

    // ===== 设备 =====
    public static boolean useHardwareAccel = true;
    public static boolean isSpecialDevice;
    public static boolean isSpecialRom;
    public static boolean isLimitedMode;
    public static boolean isBlacklistedDevice;
    public static boolean isNewBuild;
    public static boolean isTestBuild;
    public static boolean isLowEndDevice;
    public static boolean isSyncing;
    public static boolean isOldVersion;
    public static boolean isLegacyRender;
    public static boolean isPro = false;
    public static int minTileSize = 16;
    public static int maxTileSize = 1024;
    public static int maxUndoSteps = 200;

    // 单边位图上限，由 initLimits 按 GL_MAX_TEXTURE_SIZE 截到不超过 6000
    public static int maxBitmapSize = 6000;

    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();

    // ===== Socket =====
    public static boolean isSocketConnected = false;
    public static SocketUser socketUser = null;

    // ===== 请求表 =====
    public static HashMap<String, ApiCall<ResponseBody>> pendingCallsMap = new HashMap<>();

    // ===== 字体缓存 =====
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(String path) {
        Typeface tf = typefaceCache.get(path);
        if (tf == null) {
            try {
                tf = Typeface.createFromFile(path);
                if (typefaceCache != null) typefaceCache.put(path, tf);
            } catch (Exception ignored) {}
        }
        return tf;
    }

    // ===== GL =====
    public static void finishRendering() {
        if (isNewBuild) GLES30.glFinish();
    }

    // 按硬件名和机型设置各设备标记
    public static void detectDeviceType() {
        String hardware = DeviceUtils.getHardware();
        if (hardware != null) {
            hardware = hardware.toLowerCase();
            isLowEndDevice = hardware.contains(StringCipher.decrypt(""));
            isSpecialRom = hardware.equals(StringCipher.decrypt(""));
            isLimitedMode = hardware.equals(StringCipher.decrypt(""));
            if (isLimitedMode && maxBitmapSize > 4096) {
                maxBitmapSize = 4096;
                AppPreferences.setIntByKey(StringCipher.decrypt(""), maxBitmapSize);
            }

            // 前缀后的数字部分 >= 6833 时置位
            isNewBuild = false;
            if (hardware.startsWith(StringCipher.decrypt(""))) {
                String verStr = StringCipher.decrypt("");
                String digits = "";
                String numStr = hardware.replace(verStr, "");
                try {
                    if (!"".equals(numStr)) {
                        for (int i = 0; i < numStr.length(); i++) {
                            char c = numStr.charAt(i);
                            if (c < '0' || c > '9') break;
                            digits = digits + c;
                        }
                    }
                    if (Integer.parseInt(digits) >= 6833) isNewBuild = true;
                } catch (Exception ignored) {}
            }

            isTestBuild = hardware.equals(StringCipher.decrypt("").toLowerCase()) || isNewBuild;

            isOldVersion = hardware.contains(StringCipher.decrypt("").toLowerCase())
                    || hardware.contains(StringCipher.decrypt("").toLowerCase())
                    || hardware.contains(StringCipher.decrypt("").toLowerCase())
                    || hardware.contains(StringCipher.decrypt("").toLowerCase());

            isLegacyRender = hardware.contains(StringCipher.decrypt("").toLowerCase())
                    || hardware.contains(StringCipher.decrypt("")) && hardware.contains(StringCipher.decrypt(""))
                    || hardware.contains(StringCipher.decrypt("").toLowerCase());

            if (hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())
                    || hardware.equals(StringCipher.decrypt("").toLowerCase())
                    || hardware.equals(StringCipher.decrypt(""))
                    || hardware.startsWith(StringCipher.decrypt("").toLowerCase())) {
                isBlacklistedDevice = true;
                return;
            }
        }

        String model = Build.MODEL;
        isBlacklistedDevice = model.equalsIgnoreCase(StringCipher.decrypt(""))
                || model.equalsIgnoreCase(StringCipher.decrypt(""))
                || model.equalsIgnoreCase(StringCipher.decrypt(""))
                || model.equalsIgnoreCase(StringCipher.decrypt(""));
    }

    // 建立临时 EGL 上下文查询 GL_MAX_TEXTURE_SIZE，无可用配置时返回 0
    public static int queryMaxTextureSize() {
        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] ver = new int[2];
        EGL14.eglInitialize(dpy, ver, 0, ver, 1);

        int[] cfgAttr = {
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL, 0,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        };
        EGLConfig[] cfgs = new EGLConfig[1];
        int[] numCfg = new int[1];
        EGL14.eglChooseConfig(dpy, cfgAttr, 0, cfgs, 0, 1, numCfg, 0);
        if (numCfg[0] == 0) { return 0; }

        int[] ctxAttr = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        EGLSurface surf = EGL14.eglCreatePbufferSurface(dpy, cfgs[0], new int[]{EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE}, 0);
        EGLContext ctx = EGL14.eglCreateContext(dpy, cfgs[0], EGL14.EGL_NO_CONTEXT, ctxAttr, 0);
        EGL14.eglMakeCurrent(dpy, surf, surf, ctx);
        int[] val = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_SIZE, val, 0);
        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(dpy, surf);
        EGL14.eglDestroyContext(dpy, ctx);
        EGL14.eglTerminate(dpy);
        return val[0];
    }

    // 单边位图上限：优先用已保存的值，否则实测，结果不超过 6000 并写回
    public static void initLimits() {
        minTileSize = 16;
        maxTileSize = 1024;
        maxUndoSteps = 200;

        int stored = AppPreferences.getIntByKey(StringCipher.decrypt(""), 0);

        if (stored == 0) {
            int measured = queryMaxTextureSize();
            stored = measured > 0 ? measured : 4096;  // 查询失败时用 4096
        }

        maxBitmapSize = Math.min(stored, 6000);
        AppPreferences.setIntByKey(StringCipher.decrypt(""), maxBitmapSize);
    }

    public static boolean needsTiling() {
        return (isSpecialDevice || isPro) && !isLegacyRender;
    }

    public static boolean isLargeCanvas() {
        return isSpecialDevice || isPro;
    }

    public static boolean isLegacyMode() { return false; }
}
