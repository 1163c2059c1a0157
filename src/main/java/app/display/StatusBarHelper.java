package app.display;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.crypto.StringCipher;

public class StatusBarHelper {
    private static void setLightStatusBarM(Activity activity, boolean dark) {
        Window win = activity.getWindow();
        View decorView = win.getDecorView();
        if (dark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    // 通过反射读取标志位，并写入 LayoutParams 的另一个字段
    private static boolean setLightStatusBarByFlag(final Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                Field bitField = WindowManager.LayoutParams.class
                        .getDeclaredField(StringCipher.decrypt(""));
                Field flagsField = WindowManager.LayoutParams.class
                        .getDeclaredField(StringCipher.decrypt(""));
                bitField.setAccessible(true);
                flagsField.setAccessible(true);
                int bit = bitField.getInt(null);
                int value = flagsField.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                flagsField.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    public static void setLightStatusBar(final Activity activity, boolean dark) {
        switch (RomDetector.getRomType()) {
            case RomDetector.PROBED_VALUE_TYPE:
                setLightStatusBarByMethod(activity, dark);
                break;
            case RomDetector.DISPLAY_TOKEN_TYPE:
                setLightStatusBarByFlag(activity, dark);
                break;
            case RomDetector.ANDROID_M_TYPE:  // android6.0
                setLightStatusBarM(activity, dark);
                break;
        }
    }

    // 通过反射读取标志位，并调用窗口类上的方法设置
    private static boolean setLightStatusBarByMethod(Activity activity, boolean darkmode) {
        boolean result = false;
        Class clazz = activity.getWindow().getClass();
        try {
            Class flagClass = Class.forName(StringCipher.decrypt(""));
            Field field = flagClass.getField(StringCipher.decrypt(""));
            int flagValue = field.getInt(flagClass);
            Method flagMethod = clazz.getMethod(StringCipher.decrypt(""), int.class, int.class);
            if (darkmode) {
                flagMethod.invoke(activity.getWindow(), flagValue, flagValue);
            } else {
                flagMethod.invoke(activity.getWindow(), 0, flagValue);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
