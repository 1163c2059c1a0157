package net.melteria.draw.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import app.crypto.StringCipher;


/**
 * 用于监听键盘显示或者隐藏的辅助类
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        public void onKeyboardVisibilityChanged(boolean keyboardVisible, int keyboardHeight);
    }

    private Activity activity;
    private View contentView;
    private KeyboardListener listener;
    private int previousVisibleHeight;
    private int statusBarHeight;
    private int navigationBarHeight;
    private boolean fullScreenMode;

    public KeyboardHeightProvider(Activity activity, boolean fullScreenMode) {
        this.activity = activity;
        this.fullScreenMode = fullScreenMode;
        contentView = activity.findViewById(android.R.id.content);
        contentView = ((FrameLayout) contentView).getChildAt(0);
        statusBarHeight = getStatusBarHeight();
        navigationBarHeight = getNavigationBarHeight(this.activity);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 计算窗口可见区域高度，加上状态栏和导航栏高度
     *
     * @return 窗口可见区域高度 + 状态栏高度 + 导航栏高度
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top + statusBarHeight + navigationBarHeight;
    }

    /**
     * 计算键盘的高度
     * 键盘高度　＝　根视图高度　－　（窗口可见区域高度　＋　状态栏高度　＋　导航栏高度）
     */
    private void notifyKeyboardChange() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight == previousVisibleHeight) {
            return;
        }
        int totalHeight = contentView.getRootView().getHeight();
        int keyboardHeight = totalHeight - visibleHeight;
        if (keyboardHeight > totalHeight / 4) {
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(true, keyboardHeight);
            }
        } else {
            boolean hide;
            if (fullScreenMode && (keyboardHeight > totalHeight * 0.15f || keyboardHeight > 300)) {
                hide = true;
            } else {
                hide = false;
            }
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(hide, keyboardHeight);
            }
        }
        contentView.requestLayout();
        previousVisibleHeight = visibleHeight;
    }

    public void dispose() {
        if (contentView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private static String getSystemProperty() {
        String bar = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> c = Class.forName(StringCipher.decrypt(""));
                Method get = c.getDeclaredMethod(StringCipher.decrypt(""), String.class);
                get.setAccessible(true);
                bar = (String) get.invoke(null, StringCipher.decrypt(""));
            } catch (Throwable e) {

            }
        }
        return bar;
    }

    public static int getNavigationBarHeight(Context activity) {
        int navigationHeight = 0;
        if (hasNavigationBar(activity)) {
            Resources res = activity.getResources();
            int resourceId = res.getIdentifier(StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""));
            if (resourceId > 0) {
                navigationHeight = res.getDimensionPixelSize(resourceId);
            }
        }
        return navigationHeight;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier(StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getSystemProperty();
            if (StringCipher.decrypt("").equals(sNavBarOverride)) {
                hasNav = false;
            } else if (StringCipher.decrypt("").equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private int getStatusBarHeight() {
        int height = 0;
        Class<?> c;
        try {
            c = Class.forName(StringCipher.decrypt(""));
            Object obj = c.newInstance();
            Field field = c.getField(StringCipher.decrypt(""));
            int x = Integer.parseInt(field.get(obj).toString());
            height = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    @Override
    public void onGlobalLayout() {
        notifyKeyboardChange();
    }

}
