/*
 * Holds the application context that init sets and a Handler on the main looper. The text-and-type
 * show does the work: it picks a long duration for ERROR and FAIL and posts to the main thread
 * when called from another thread. The resource overload resolves the string first, and each other
 * named method forwards to one of these two. Every call made before init does nothing.
 */
package net.melteria.draw.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Shows short messages to the user from any thread. The callers name the same call in many ways:
 * each takes a text or a string resource, and optionally the kind of message.
 */
public final class ToastHelper {

    /**
     * Only ERROR and FAIL change behaviour, by getting the long duration; all other kinds show the
     * same short toast.
     */
    public enum ToastType { DEFAULT, NORMAL, INFO, SUCCESS, WARNING, ERROR, FAIL }

    /**
     * Set by init and null until then, so every show is a silent no-op before init. Because this
     * holds the application context, the static field keeps no activity alive.
     */
    private static Context appContext;
    /**
     * Created at class load; anything posted through it runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    /**
     * Must run before any toast is wanted; a later call replaces the stored context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(CharSequence text, ToastType type) {
        // Null or empty text shows nothing.
        if (appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        // For example, show("x", FAIL) lasts LENGTH_LONG, while show("x", INFO) and show("x",
        // DEFAULT) last LENGTH_SHORT.
        int duration = type == ToastType.ERROR || type == ToastType.FAIL ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // On the main thread the toast shows at once. From any other thread it is posted, so it
        // appears after the main thread's current work, and the call returns immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            mainHandler.post(() -> Toast.makeText(appContext, text, duration).show());
        }
    }

    public static void show(int resId, ToastType type) {
        if (appContext != null) {
            // The string is resolved on the caller's thread; an unknown id makes getString throw
            // Resources.NotFoundException.
            show(appContext.getString(resId), type);
        }
    }

    /** Shows a view of the caller's as the toast, at the given gravity. */
    public static void show(View view, int gravity) {
        if (appContext == null) {
            return;
        }
        // This overload does not hand off to the main thread, so it must be called on a thread
        // with a Looper. It also ignores ToastType and always shows for the short duration.
        Toast toast = new Toast(appContext);
        toast.setView(view);
        // Zero offsets place the view right at the gravity's edge or centre.
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Every method from here on is an alias. Text versions end in show(text, type) and resource
     * versions in show(resId, type), with DEFAULT used when no type is given.
     */
    public static void show(CharSequence text) { show(text, ToastType.DEFAULT); }
    public static void show(int resId) { show(resId, ToastType.DEFAULT); }
    /**
     * Passes ERROR only to get the long duration.
     */
    public static void showLong(CharSequence text) { show(text, ToastType.ERROR); }
    public static void showAlert(CharSequence text) { show(text, ToastType.WARNING); }
    public static void showError(CharSequence text) { show(text, ToastType.ERROR); }
    public static void showInfo(CharSequence text) { show(text, ToastType.INFO); }
    public static void showPlain(CharSequence text) { show(text); }
    public static void showPlain(int resId) { show(resId); }
    public static void showShort(CharSequence text) { show(text); }
    public static void showShort(int resId) { show(resId); }
    public static void showText(CharSequence text) { show(text); }
    public static void showText(CharSequence text, ToastType type) { show(text, type); }
    public static void showMessage(CharSequence text) { show(text); }
    public static void showMessage(CharSequence text, ToastType type) { show(text, type); }
    public static void showMessage(int resId) { show(resId); }
    public static void showMessage(int resId, ToastType type) { show(resId, type); }
    public static void showToast(CharSequence text) { show(text); }
    public static void showToast(CharSequence text, ToastType type) { show(text, type); }
    public static void showToast(int resId) { show(resId); }
    public static void showToast(int resId, ToastType type) { show(resId, type); }
    public static void showWithType(CharSequence text, ToastType type) { show(text, type); }
    public static void showWithType(int resId, ToastType type) { show(resId, type); }
    public static void showString(CharSequence text, ToastType type) { show(text, type); }
    public static void showTextToast(CharSequence text, ToastType type) { show(text, type); }
    public static void showTextWithType(CharSequence text, ToastType type) { show(text, type); }
    public static void showToastType(CharSequence text, ToastType type) { show(text, type); }
    public static void showToastWithType(CharSequence text, ToastType type) { show(text, type); }
    public static void showTyped(CharSequence text, ToastType type) { show(text, type); }
    public static void showTypedMessage(CharSequence text, ToastType type) { show(text, type); }
    public static void showTypedToast(CharSequence text, ToastType type) { show(text, type); }
    public static void showTypedToast(int resId, ToastType type) { show(resId, type); }
    public static void showRes(int resId) { show(resId); }
    public static void showRes(int resId, ToastType type) { show(resId, type); }
    public static void showResId(int resId) { show(resId); }
    public static void showResMessage(int resId) { show(resId); }
    public static void showResWithType(int resId, ToastType type) { show(resId, type); }
    public static void showResource(int resId) { show(resId); }
    public static void showResource(int resId, ToastType type) { show(resId, type); }
    public static void showMessageRes(int resId) { show(resId); }
    public static void showMessageRes(int resId, ToastType type) { show(resId, type); }
    public static void showStringRes(int resId) { show(resId); }
    public static void showStringRes(int resId, ToastType type) { show(resId, type); }
    public static void showTextRes(int resId) { show(resId); }
    public static void showTextRes(int resId, ToastType type) { show(resId, type); }
    public static void showToastRes(int resId) { show(resId); }
    public static void showToastRes(int resId, ToastType type) { show(resId, type); }
}
