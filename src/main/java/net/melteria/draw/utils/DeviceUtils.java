package net.melteria.draw.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.result.ResultBase;

import net.melteria.draw.utils.UserInfo;
import retrofit2.Response;

import app.util.FileUtils2;

import static app.crypto.StringCipher.decrypt;

public class DeviceUtils {

    public static String getHardware() {
        String result = Build.HARDWARE;
        try {
            FileReader fr = new FileReader(decrypt(""));
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            while (true) {
                String row = br.readLine();
                // null indicates we've reached EOF, break out of loop here
                if (row == null) {
                    break;
                }
                text = row;
            }
            // determine if the file contains the info we're looking for and if so set that as result
            if (text.contains(decrypt(""))) {
                result = text.split(decrypt(""), 2)[1];
            }
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return result;
    }

    public static boolean isValidFormat(String format, String value) {
        if (value.trim().isEmpty()) {
            return false;
        }
        if (decrypt("").equals(format)) {
            return Pattern.matches(decrypt(""), value);
        }

        return true;
    }
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String formatCount(int count) {
        if (count > 9999) {
            DecimalFormat df = new DecimalFormat(decrypt(""));
            df.setMaximumFractionDigits(1);
            df.setGroupingSize(0);
            df.setRoundingMode(RoundingMode.FLOOR);
            return df.format(new BigDecimal(count).movePointLeft(4)) + decrypt("");
        } else {
            return "" + Math.max(count, 0);
        }
    }

    public static void setFullScreen(Window window, boolean doRequestFeature) {
        if (UserInfo.isNightMode) {
            return;
        }
        if (window != null) {
            if (doRequestFeature) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getScreenType(Context context) {
        String type = context.getResources().getString(R.string.screen_type);
        int mode;
        if (type.equals(decrypt(""))) {
            mode = 2;
        } else if (type.equals(decrypt(""))) {
            mode = 3;
        } else if (type.equals(decrypt(""))) {
            mode = 4;
        } else {
            mode = 2;
        }
        return mode;
    }

    public static ArrayList<String> getPresetNames() {
        ArrayList<String> presets = new ArrayList<>();
        presets.add(decrypt(""));
        presets.add(decrypt(""));
        presets.add(decrypt(""));
        return presets;
    }

    public static class Result {
        public boolean success = false;
        public String message = "";
    }

    // Collects the mounted storage volumes through reflection
    public static VolumeList getStorageVolumes(Context context) {
        ArrayList<StorageInfo> expansionCardPath = new ArrayList<>();
        VolumeList volumeList = new VolumeList();
        volumeList.setVolumes(expansionCardPath);
        StorageManager storageManager = (StorageManager) context.getSystemService(decrypt(""));
        try {
            Class<?> storageValumeClass = Class.forName(decrypt(""));
            if (storageManager != null) {

                Method getVolumeList = storageManager.getClass().getMethod(decrypt(""));
                Method getDescription = storageValumeClass.getMethod(decrypt(""), Context.class);
                Method getVolumePath = storageValumeClass.getMethod(decrypt(""));
                Method isRemovable = storageValumeClass.getMethod(decrypt(""));
                Method isEmulated = storageValumeClass.getMethod(decrypt(""));
                Method isPrimary = storageValumeClass.getMethod(decrypt(""));
                Method getUuid = storageValumeClass.getMethod(decrypt(""));
                Method getState = storageValumeClass.getMethod(decrypt(""));

                Object volumes = getVolumeList.invoke(storageManager);
                int length = Array.getLength(volumes);
                for (int i = 0; i < length; i++) {
                    Object volume = Array.get(volumes, i);
                    String mediaState = (String) getState.invoke(volume);
                    if (!decrypt("").equals(mediaState)) {
                        continue;
                    }
                    StorageInfo storageInfo = new StorageInfo();
                    storageInfo.removable = (Boolean) isRemovable.invoke(volume);
                    String path = (String) getVolumePath.invoke(volume);

                    storageInfo.path = path;
                    try {
                        storageInfo.description = (String) getDescription.invoke(volume, context);
                    } catch (Exception ignore) {
                    }


                    if (TextUtils.isEmpty(storageInfo.description)) {
                        storageInfo.description = decrypt("");
                    }

                    storageInfo.emulated = (Boolean) isEmulated.invoke(volume);

                    storageInfo.primary = (Boolean) isPrimary.invoke(volume);

                    storageInfo.uuid = (String) getUuid.invoke(volume);
                    storageInfo.mediaState = mediaState;
                    try {
                        Method getUserLabel = storageValumeClass.getMethod(decrypt(""));
                        storageInfo.label = (String) getUserLabel.invoke(volume);
                    } catch (NoSuchMethodException ignore) {
                    }
                    if (TextUtils.isEmpty(storageInfo.label)) {
                        storageInfo.label = storageInfo.uuid;
                        if (TextUtils.isEmpty(storageInfo.label)) {
                            storageInfo.label = decrypt("");
                        }
                    }

                    if (storageInfo.emulated || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        expansionCardPath.add(storageInfo);
                    } else {
                        String pp = storageInfo.path.endsWith(File.separator) ?
                                storageInfo.path + decrypt("") :
                                storageInfo.path + File.separator + decrypt("");

                        if (FileCopyUtils.canWriteFile(context, new File(pp))) {
                            expansionCardPath.add(storageInfo);
                        }
                    }
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (expansionCardPath.isEmpty()) {
            StorageInfo storageInfo = new StorageInfo();
            storageInfo.description = decrypt("");
            storageInfo.emulated = true;
            storageInfo.removable = false;
            storageInfo.label = decrypt("");
            storageInfo.uuid = "";
            storageInfo.mediaState = Environment.getExternalStorageState();
            storageInfo.path = Environment.getExternalStorageDirectory().getPath();
            expansionCardPath.add(storageInfo);

        }
        return volumeList;
    }

    public static class StorageInfo {
        public String path;
        public String label;
        public String description;
        public boolean emulated;
        public boolean removable;
        public boolean primary;
        public String uuid;
        public String mediaState;
        public long totalBytes;
        public long usedBytes;

        public void calculateSize() {
            String path = FileHelper.getStoragePath(true, label);
            usedBytes = DeviceUtils.getDirSize(new File(path));
        }

        public String getPath2() {
            return path;
        }
    }

    public static class VolumeList {
        ArrayList<StorageInfo> volumes;

        public ArrayList<StorageInfo> getVolumes() {
            return volumes;
        }

        public void setVolumes(ArrayList<StorageInfo> volumes) {
            this.volumes = volumes;
        }
    }

    public static String getAppPath() {
        return DrawApplication.getInstance().getPackageName() + decrypt("");
    }

    public static ActivityManager.RunningTaskInfo getTopAppTask(Context context) {
        ActivityManager.RunningTaskInfo taskInfo = null;

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(decrypt(""));
            List<ActivityManager.RunningTaskInfo> autoExitTasks = manager.getRunningTasks(100);
            String packageName = context.getPackageName();

            for (ActivityManager.RunningTaskInfo task : autoExitTasks) {
                if (task.topActivity.getPackageName().equals(packageName)
                        || task.baseActivity.getPackageName().equals(packageName)) {
                    return task;
                }
            }

            return taskInfo;
        } catch (Exception e) {
            return taskInfo;
        }
    }

    public static long getDirSize(File dir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Files.walk(dir.toPath())
                        .filter(DeviceUtils::isRegularFile)
                        .filter(DeviceUtils::isVisiblePath)
                        .mapToLong(DeviceUtils::getFileLength)
                        .sum();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return FileUtils2.getFolderSize(dir.getPath());
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return decrypt("");
    }

    public static Rect getRelativeRect(View child, View parent, Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        child.getHitRect(rect);
        ViewGroup current = (ViewGroup) child.getParent();
        while (current != parent) {
            float xoff = current.getX();
            float yoff = current.getY();
            rect.left += xoff;
            rect.right += xoff;
            rect.top += yoff;
            rect.bottom += yoff;
            current = (ViewGroup) current.getParent();
        }
        return rect;
    }

    public static Rect getRelativeRect(View child, View parent) {
        return getRelativeRect(child, parent, null);
    }

    private static boolean isVisiblePath(Path p) {
        return !p.toString().contains(decrypt(""));
    }

    private static boolean isRegularFile(Path q) {
        return Files.isRegularFile(q);
    }

    private static long getFileLength(Path q) {
        return q.toFile().length();
    }

    public static String applyDictionary(String text) {
        if (text == null)
            return text;

        HashMap<String, Object> dictionary = Dictionary.Companion.getReplaceMap();
        if (dictionary == null || dictionary.isEmpty()) {
            return text;
        }

        Iterator iteratorKey = dictionary.keySet().iterator();//key 的迭代器
        ArrayList<String> charKeys = new ArrayList<>();
        while (iteratorKey.hasNext()) {
            String key = (String) iteratorKey.next();//键
            Object value = dictionary.get(key);//得到每个key多对用value的值
            if (value instanceof String) {
                text = text.replace(key, (String) value);
            } else if (value instanceof Character) {
                charKeys.add(key);
            }
        }

        char[] textChars = text.toCharArray();
        for (int i = 0; i < textChars.length; ++i) {
            String charKey = String.valueOf(textChars[i]);
            if (charKeys.contains(charKey)) {
                if (dictionary.get(charKey) != null)
                    textChars[i] = (char) dictionary.get(charKey);
            }
        }

        return new String(textChars);
    }

    public static Result parseResult(Response<? extends ResultBase> response) {
        Result result = new Result();
        if (response != null && response.body() != null) {
            ResultBase base = response.body();
            if (base.getStatus() == 1) {
                result.success = true;
            } else {
                result.message = base.getMsg() == null ? "" : base.getMsg();
            }
        }
        return result;
    }

    public static boolean deviceNameContains(String keyword) {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains(keyword)) {
            return true;
        }
        String brand = Build.BRAND;
        return !TextUtils.isEmpty(brand) && brand.toLowerCase().contains(keyword);
    }


    public static void setLightStatusBar(Window window, boolean enable) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView != null && enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    // characters matching the pattern count as two
    public static int getStringWidth(String content) {
        int valueLength = 0;

        for (int i = 0; i < content.length(); i++) {
            //获取一个个字符
            String temp = content.substring(i, i + 1);
            if (temp.matches(decrypt(""))) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }

        return valueLength;
    }
    public static void setNavBarColor(Window window, int navBarColor) {
        if (window == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(navBarColor);
        }
    }

    public static boolean isColorSimilar(int color1, int color2) {
        int DIFF_LIMIT = 50;
        int diff = 0;
        int minDiff = 0;

        int red1 = Color.red(color1);
        int red2 = Color.red(color2);
        int redDiff = red1 - red2;
        if (redDiff > diff)
            diff = redDiff;

        int green1 = Color.green(color1);
        int green2 = Color.green(color2);
        int greenDiff = green1 - green2;
        if (greenDiff > diff)
            diff = greenDiff;

        int blue1 = Color.blue(color1);
        int blue2 = Color.blue(color2);
        int blueDiff = blue1 - blue2;
        if (blueDiff > diff)
            diff = blueDiff;

        if (redDiff < minDiff)
            minDiff = redDiff;
        if (greenDiff < minDiff)
            minDiff = greenDiff;
        if (blueDiff < minDiff)
            minDiff = blueDiff;

        return diff - minDiff < DIFF_LIMIT;
    }

    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int spToPx(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, Resources.getSystem().getDisplayMetrics());
    }

    public static boolean isNotTablet() {
        Context context = DrawApplication.getInstance().getApplicationContext();
        return !context.getResources().getString(R.string.screen_type).equals(decrypt(""));
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        WindowManager manager  = (WindowManager)context.getSystemService(decrypt(""));
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);

        boolean isHd =  false;
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float widthDp = widthPixels / dm.density;
        float heightDp = heightPixels / dm.density;
        if (widthDp > heightDp) {
            isHd = widthDp >= 800 && heightDp >= 600;
        } else {
            isHd = widthDp >= 600 && heightDp >= 800;
        }
        double diagonalPx = Math.sqrt(Math.pow(widthPixels / dm.xdpi, 2d) + Math.pow(dm.heightPixels / dm.ydpi, 2d));
        boolean isSmallScreen = diagonalPx > 7.9d;
        display.getMetrics(dm);
        float freeSpace = dm.widthPixels * dm.heightPixels * 1f / (widthPixels * heightPixels);
        boolean occSbarSpace = freeSpace > 0.3 ;
        return (isHd || isSmallScreen) && occSbarSpace;
    }
    public static boolean isGlEs3Supported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(decrypt(""));
        if (am == null) {
            return true;
        }

        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        int major = (info.reqGlEsVersion & 0xffff0000) >> 16;
        return major >= 3;
    }

    public static Bitmap tintBitmap(Bitmap inBitmap, int color) {
        if (inBitmap == null) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(
                inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);

        Paint paint = new Paint();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }

    /** Whether an account has signed in on this device before (its user id is kept). */
    public static boolean isRegistered(Context context) {
        return !TextUtils.isEmpty(AppPreferences.getStoredUserId());
    }
}
