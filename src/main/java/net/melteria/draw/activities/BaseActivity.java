package net.melteria.draw.activities;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the app's screens. A screen sets its content in {@link #setActiContentView()}; its
 * bound views are then bound (ButterKnife), and the screen builds itself in order:
 * {@link #init()}, {@link #initView()}, {@link #initData(Bundle)}, {@link #bindListener()}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Unbinder unbinder;
    private boolean keyboardShown;
    private int lastWidth, lastHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiContentView();
        unbinder = ButterKnife.bind(this);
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.screenWidthDp != lastWidth || newConfig.screenHeightDp != lastHeight) {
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
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
