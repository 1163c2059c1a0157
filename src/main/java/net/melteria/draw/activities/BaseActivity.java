package net.melteria.draw.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.crypto.StringCipher;
import app.draw.theme.ThemeConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Iterator;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ScreenUtils;

/**
 * The base of the app's screens. A screen sets its content in {@link #setActiContentView()}; its
 * bound views are then bound (ButterKnife), and the screen builds itself in order:
 * {@link #init()}, {@link #initView()}, {@link #initData(Bundle)}, {@link #bindListener()}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Unbinder unbinder;
    protected BaseActivity mActivity = this;
    /** The views that follow the theme; a screen builds it with ThemeSwitcher.ThemeBuilder. */
    protected ThemeSwitcher mColorful;
    /** Set while the dialog that tells the user their sign-in ended is showing, so it shows once. */
    public boolean mIsShowLoginStateErrorDialog;
    private boolean keyboardShown;
    private int lastWidth, lastHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private ProgressDialog baseLoadingDialog;
    private TextView permissionAlert;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setActiContentView();
        unbinder = ButterKnife.bind(this);
        if (notSupportActivity()) {
            return;
        }
        init();
        initView();
        initData(savedInstanceState);
        bindListener();
        if (isKeyboardStateListen()) {
            listenKeyboard();
        }
    }

    /** Sets the screen's content view. */
    protected abstract void setActiContentView();

    protected void init() {
    }

    /** Whether this device cannot run the screen; a screen that says so has told the user why, and loads nothing. */
    protected boolean notSupportActivity() {
        return false;
    }

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void bindListener();

    /** Whether the screen wants {@link #onKeyboardOpen()} and {@link #onKeyboardClose()}. */
    protected boolean isKeyboardStateListen() {
        return false;
    }

    protected boolean isStatusBarTranslucent() {
        return false;
    }

    protected void onKeyboardOpen() {
    }

    protected void onKeyboardClose() {
    }

    /** Called when the window's size changes (rotation, split screen, folding). */
    protected void onWinSizeChanged() {
    }

    /** Called when the window's width changes. */
    protected void onWinWidthChanged() {
    }

    /** Whether the screen hides the status bar. */
    protected boolean getFullScreen() {
        return false;
    }

    private void listenKeyboard() {
        final View root = getWindow().getDecorView();
        keyboardListener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight();
            boolean shown = height > 0 && height - visible.bottom > height / 4;
            if (shown != keyboardShown) {
                keyboardShown = shown;
                if (shown) {
                    onKeyboardOpen();
                } else {
                    onKeyboardClose();
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /** The theme of this screen for a UI mode (UiMode ordinal); a screen with themes of its own overrides it. */
    public int getThemeIdByUiMode(int uiMode) {
        return ThemeSwitcher.themeIdForMode(uiMode);
    }

    /** A new theme was chosen: this screen takes it (for the screens that register on the bus). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUiModeChange(ThemeConfig event) {
        int uiMode = event.getTheme().getId();
        setTheme(getThemeIdByUiMode(uiMode));
        if (mColorful != null) {
            mColorful.applyUiMode(uiMode);
        }
    }

    /** Runs the sign-out task, then goes back to the home screen. */
    public void logoutRunnable(Runnable task) {
        if (task != null) {
            task.run();
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        return height > 0 ? height : ScreenUtils.dpToPx(24.0f);
    }

    public ProgressDialog showBaseLoadingDialog() {
        return showBaseLoadingDialog(false, true, getString(R.string.loading));
    }

    public ProgressDialog showBaseLoadingDialog(boolean canceledOnTouchOutside, boolean cancelable, String message) {
        dismissBaseLoadingDialog();
        if (!isFinishing()) {
            baseLoadingDialog = PermissionDialogs.showProgressDialog(this, new PermissionDialogs.ProgressDialogOptions()
                    .canceledOnTouchOutside(canceledOnTouchOutside).cancelable(cancelable).message(message));
        }
        return baseLoadingDialog;
    }

    public void changeBaseLoadingDialogMessage(String message) {
        if (baseLoadingDialog != null) {
            baseLoadingDialog.setMessage(message);
        }
    }

    /** Whether this screen counts toward the youth-mode time limit; the youth-mode screens themselves do not. */
    public boolean shouldCheckFangchenmi() {
        return true;
    }

    public void dismissBaseLoadingDialog() {
        if (baseLoadingDialog != null) {
            baseLoadingDialog.dismiss();
            baseLoadingDialog = null;
        }
    }

    /** Shows, over the top of the screen, why the app asks for these permissions. */
    public void showPermissionTopAlert(String[] permissions) {
        showPermissionTopAlert(permissions, null);
    }

    public void showPermissionTopAlert(String[] permissions, String tip) {
        hidePermissionAlert();
        permissionAlert = new TextView(this);
        permissionAlert.setText(tip == null || tip.isEmpty() ? getString(R.string.permission_request) : tip);
        permissionAlert.setBackgroundColor(0xEE333333);
        permissionAlert.setTextColor(0xFFFFFFFF);
        int padding = ScreenUtils.dpToPx(12.0f);
        permissionAlert.setPadding(padding, padding + getStatusBarHeight(), padding, padding);
        ((ViewGroup) getWindow().getDecorView()).addView(permissionAlert, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void hidePermissionAlert() {
        if (permissionAlert != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(permissionAlert);
            permissionAlert = null;
        }
    }

    /** Remembers, for the permissions that were asked, whether the user refused them. */
    public static void setHasRequestStoragePermission(List<String> permissions, boolean refused) {
        Iterator<String> it;
        String next;
        if (permissions != null) {
            it = permissions.iterator();
            do {
                if (!it.hasNext()) {
                    return;
                }
                next = it.next();
                if (StringCipher.decrypt("").equalsIgnoreCase(next) || StringCipher.decrypt("").equalsIgnoreCase(next)) {
                    AppPreferences.setHintShown(refused);
                    return;
                } else if (StringCipher.decrypt("").equalsIgnoreCase(next)) {
                    AppPreferences.setTipCShown(refused);
                    return;
                }
            } while (!StringCipher.decrypt("").equalsIgnoreCase(next));
            AppPreferences.setTipBShown(refused);
        }
    }

    public void showSoftInput(View view) {
        showSoftInput(view, 0);
    }

    /** Focuses the view and opens the keyboard for it, after the delay in ms. */
    public void showSoftInput(final View view, int delay) {
        view.postDelayed(() -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Turns the screen to landscape and full screen, or back to portrait. */
    protected void transferScreen(boolean landscape) {
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (landscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark status bar icons on a light bar, or light icons on a dark one. */
    public void setStatusBarDarkMode(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.screenWidthDp != lastWidth || newConfig.screenHeightDp != lastHeight) {
            if (newConfig.screenWidthDp != lastWidth) {
                onWinWidthChanged();
            }
            lastWidth = newConfig.screenWidthDp;
            lastHeight = newConfig.screenHeightDp;
            onWinSizeChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (keyboardListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        dismissBaseLoadingDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
