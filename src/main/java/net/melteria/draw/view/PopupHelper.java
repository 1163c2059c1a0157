package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window around a content view, built with {@link PopupBuilder}. While it shows, the
 * activity behind can be dimmed to the builder's alpha; dismissing restores it.
 */
public class PopupHelper {

    private final Context context;
    private final PopupWindow popupWindow;
    private final float backgroundAlpha;
    private final PopupWindow.OnDismissListener dismissListener;

    private PopupHelper(PopupBuilder builder) {
        context = builder.context;
        backgroundAlpha = builder.dimEnabled ? builder.backgroundAlpha : 1f;
        dismissListener = builder.onDismissListener;
        View content = builder.contentView;
        if (content == null && builder.layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(builder.layoutRes, null);
        }
        popupWindow = new PopupWindow(content, builder.width, builder.height);
        popupWindow.setFocusable(builder.focusable);
        popupWindow.setTouchable(builder.touchable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setClippingEnabled(builder.clippingEnabled);
        // A background lets the window see touches outside it, so that outside touches can dismiss it.
        popupWindow.setBackgroundDrawable(builder.outsideTouchable ? new ColorDrawable(0) : null);
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        } else if (!builder.animated) {
            popupWindow.setAnimationStyle(0);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public <T extends View> T findViewById(int id) {
        return popupWindow.getContentView().findViewById(id);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows below the anchor, moved by the offsets. */
    public PopupHelper showAsDropDown(View anchor, int xOff, int yOff) {
        if (anchor.getWindowToken() == null) {
            return this;
        }
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        setWindowAlpha(backgroundAlpha);
        return this;
    }

    public PopupHelper showAsDropDown(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }

    public PopupHelper showAt(View anchor, int xOff, int yOff) {
        return showAsDropDown(anchor, xOff, yOff);
    }

    public PopupHelper show(View anchor, int xOff, int yOff) {
        return showAsDropDown(anchor, xOff, yOff);
    }

    public PopupHelper show(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }

    /** Shows at x, y of the anchor's window, placed by the gravity. */
    public PopupHelper showAtWithGravity(View parent, int x, int y, int gravity) {
        if (parent.getWindowToken() == null) {
            return this;
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(backgroundAlpha);
        return this;
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (params.alpha == alpha) {
            return;
        }
        params.alpha = alpha;
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Collects the popup's settings; several names stand for the same setting, as callers use them. */
    public static class PopupBuilder {
        private final Context context;
        private View contentView;
        private int layoutRes;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;
        private boolean touchable = true;
        private boolean outsideTouchable = true;
        private boolean clippingEnabled = true;
        private boolean dimEnabled = true;
        private boolean animated = true;
        private int animationStyle;
        private float backgroundAlpha = 1f;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setContentView(View view) {
            contentView = view;
            return this;
        }

        public PopupBuilder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public PopupBuilder setView(View view) { return setContentView(view); }
        public PopupBuilder contentView(View view) { return setContentView(view); }

        public PopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupBuilder size(int width, int height) { return setSize(width, height); }
        public PopupBuilder setOffset(int width, int height) { return setSize(width, height); }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder focusable(boolean focusable) { return setFocusable(focusable); }
        public PopupBuilder setFocusableInTouchMode(boolean focusable) { return setFocusable(focusable); }

        public PopupBuilder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder outsideTouchable(boolean outsideTouchable) { return setOutsideTouchable(outsideTouchable); }
        public PopupBuilder setTouchOutsideDismiss(boolean dismiss) { return setOutsideTouchable(dismiss); }
        public PopupBuilder setDismissOnTouchOutside(boolean dismiss) { return setOutsideTouchable(dismiss); }
        public PopupBuilder enableOutsideTouchableDismiss(boolean dismiss) { return setOutsideTouchable(dismiss); }
        public PopupBuilder setAutoDismiss(boolean dismiss) { return setOutsideTouchable(dismiss); }

        public PopupBuilder setClippingEnabled(boolean enabled) {
            clippingEnabled = enabled;
            return this;
        }

        public PopupBuilder setClippingEnable(boolean enabled) { return setClippingEnabled(enabled); }
        public PopupBuilder clippingEnabled(boolean enabled) { return setClippingEnabled(enabled); }

        /** Alpha of the activity behind while the popup shows (1: not dimmed). */
        public PopupBuilder setBackgroundAlpha(float alpha) {
            backgroundAlpha = alpha;
            return this;
        }

        public PopupBuilder backgroundAlpha(float alpha) { return setBackgroundAlpha(alpha); }
        public PopupBuilder setBgDarkAlpha(float alpha) { return setBackgroundAlpha(alpha); }
        public PopupBuilder setDimAmount(float alpha) { return setBackgroundAlpha(alpha); }
        public PopupBuilder setDimAlpha(float alpha) { return setBackgroundAlpha(alpha); }

        public PopupBuilder enableBackgroundDark(boolean enabled) {
            dimEnabled = enabled;
            return this;
        }

        public PopupBuilder setDimBackground(boolean enabled) { return enableBackgroundDark(enabled); }
        public PopupBuilder setBackgroundDimEnabled(boolean enabled) { return enableBackgroundDark(enabled); }

        public PopupBuilder setAnimationEnabled(boolean animated) {
            this.animated = animated;
            return this;
        }

        public PopupBuilder animated(boolean animated) { return setAnimationEnabled(animated); }

        public PopupBuilder setAnimationStyle(int style) {
            animationStyle = style;
            return this;
        }

        public PopupBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public PopupHelper build() {
            return new PopupHelper(this);
        }

        public PopupHelper create() {
            return build();
        }
    }
}
