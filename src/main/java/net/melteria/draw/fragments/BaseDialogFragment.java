/*
 * Serves as the base for dialog fragments: it sizes and styles the dialog window, tracks
 * multi-window mode and notifies an optional listener on dismissal. show removes any earlier
 * instance of itself before showing, and dismissFragment removes a fragment by tag with state loss
 * allowed. onCreateDialog applies the touch-outside flag and drops the title bar. onStart installs
 * a decor-view touch listener that cancels the dialog when a touch lands outside its first child's
 * on-screen bounds. getDialogWidth, getDialogHeight and applyBackground are protected helpers for
 * subclasses; applyBackground relies on the context stored in onAttach.
 */
package net.melteria.draw.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;

import util.common.DensityUtil;

import app.state.AppState;

import theme.ThemeUtils;
import theme.DrawableFactory;

public abstract class BaseDialogFragment extends DialogFragment {
    private boolean cancelOnTouchOutside = true;
    protected boolean inMultiWindow = false;

    /**
     * Running pending transactions first lets findFragmentByTag see fragments added by
     * transactions that have not executed yet. The commit happens even when nothing was found, and
     * any exception is swallowed.
     */
    public static void dismissFragment(FragmentManager fragmentManager, String tag) {
        try {
            fragmentManager.executePendingTransactions();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    protected Context context;
    protected DismissListener dismissListener;

    protected int getDialogWidth() {
        // The width is the smaller of the dialog_width dimension and 80% of the screen width; for
        // example, on a 1080 px screen the cap is 864 px.
        return (int) Math.min(ResourceHelper.getDimensionPixelSize(R.dimen.dialog_width), AppState.screenWidth * 0.8f);
    }

    protected int getDialogHeight() {
        // The height is the smaller of 635 converted by DensityUtil.dpToPx and 75% of
        // AppState.screenHeight; for example, a 2000 px screen caps it at 1500.
        double screenHeightDp = DensityUtil.dpToPx(635);
        return (int) Math.min(screenHeightDp, AppState.screenHeight * .75);
    }

    protected void applyBackground(Window window, View dialogView) {
        // Dialog z支持圆角
        dialogView.setBackground(
                DrawableFactory.solidRoundDrawable((int)
                                DensityUtil.pxToDp(8),
                        ThemeUtils.resolveContextAttr(context, R.attr.dialog_bg_color).data));
        // Making the window background transparent lets the rounded drawable on dialogView show,
        // instead of the window's default rectangle.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // applyBackground resolves its theme attribute through this context, so it needs the
        // fragment to be attached first.
        this.context = context;
    }

    /**
     * The flag reaches the dialog only when onCreateDialog runs, but onStart's touch listener
     * reads it again on every touch.
     */
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }


    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this instance first keeps a repeated show from adding the same fragment
            // twice. An IllegalStateException, such as one raised after state was saved, is
            // printed and the dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isInMultiWindowMode exists only from API 24, so on older devices inMultiWindow stays
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getActivity() != null) {
            inMultiWindow = getActivity().isInMultiWindowMode();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The title feature is requested here, before DialogFragment sets the dialog's content
        // view later in its lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the superclass has handled the dismissal; with no listener set,
        // nothing is notified.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public void onStart() {
        super.onStart();

        // getDialog can return null, in which case no touch handling is installed.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            // The decor view's first child is taken as the visible dialog content
                            // for the bounds test.
                            ViewGroup rootView = (ViewGroup) window.getDecorView();
                            View child = rootView.getChildAt(0);
                            if (child != null) {
                                // 获取子布局的绝对布局
                                int[] loc = new int[2];
                                child.getLocationOnScreen(loc);
                                Rect rect = new Rect(loc[0], loc[1], loc[0] + child.getMeasuredWidth(), loc[1] + child.getMeasuredHeight());
                                // 判断点击的区域是否在子布局区域内，如果在就不消费事件
                                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    // Returning false lets touches inside the content reach its
                                    // views.
                                    return false;
                                } else if (cancelOnTouchOutside && isCancelable()) {
                                    // An outside touch cancels only when both the outside-touch
                                    // flag and cancelability allow it, but it is consumed either
                                    // way.
                                    dialog.cancel();
                                }
                                return true;
                            }
                        } catch (Exception e) {
                        }
                        // When there is no child or the bounds check throws, the touch is left
                        // unconsumed.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The field is updated before the hook runs, so subclasses see the new mode inside
        // onMultiWindowChanged.
        inMultiWindow = isInMultiWindowMode;
        onMultiWindowChanged();
    }

    /**
     * Empty by default; subclasses override it to react to multi-window changes.
     */
    protected void onMultiWindowChanged() {

    }



    /**
     * Callback invoked from onDismiss each time the dialog is dismissed.
     */
    public interface DismissListener {
        void onDismissed();
    }

}
