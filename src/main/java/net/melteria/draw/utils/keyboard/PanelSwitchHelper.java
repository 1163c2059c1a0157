/*
 * Switches a bottom panel area between several content views and the soft keyboard. Each ViewPair
 * ties a trigger view to the content it shows. bindPanels wires every trigger so that a tap opens
 * the panel with only that content, swaps to it, or closes the panel when that content is already
 * showing. Panel visibility is the state every handler reads and writes, and showing or hiding the
 * keyboard goes through KeyboardUtil. Each public method that takes a panel view casts its context
 * to Activity.
 */
package net.melteria.draw.utils.keyboard;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.util.ViewUtil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.melteria.draw.R;
import net.melteria.draw.model.CustomKPSwitchConflictModel;
import net.melteria.draw.utils.ToastHelper;

public class PanelSwitchHelper {


    /**
     * 监听切换面板事件
     */
    public interface OnPanelToggleListener {
        /**
         * v is the trigger that was tapped; isPanelEntry is true when a content view was shown, by
         * opening or by switching, and false when the panel was closed.
         */
        void onPanelToggled(View v, boolean isPanelEntry);
    }

    /**
     * Pairs a content view shown inside the panel with the view whose tap shows it; showOnlyPanel
     * matches pairs by reference, not by equals.
     */
    public static class ViewPair{
        final View contentView;
        final View triggerView;

        public ViewPair(View contentView, View triggerView) {
            this.contentView = contentView;
            this.triggerView = triggerView;
        }
    }

    /**
     * Hides every other pair's content as GONE and then shows contentView, so contentView ends up
     * the only visible one among them, even if it is not in the array itself.
     */
    private static void showOnlyPanel(View contentView,ViewPair[] viewPairArr){
        for(ViewPair viewPair:viewPairArr){
            if(viewPair.contentView!=contentView){
                viewPair.contentView.setVisibility(View.GONE);
            }
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as bindPanelsWithModel with no conflict model, so taps are never blocked and no tip
     * toast is shown.
     */
    public static void bindPanels(final View panelView, View editText, final OnPanelToggleListener listener,
                                  ViewPair ... viewPairArr){
        bindPanelsWithModel(panelView, editText, listener,null,viewPairArr);
    }

    /**
     * 关联各种面板
     *
     */
    public static void bindPanelsWithModel(final View panelView, View editText, final OnPanelToggleListener listener,
                                           CustomKPSwitchConflictModel cusKPSwitchConflictModel,
                                           ViewPair... viewPairArr) {
        // The cast is a precondition: a panel whose context is not an Activity throws
        // ClassCastException here.
        final Activity activity = (Activity) panelView.getContext();
        for(ViewPair viewPair: viewPairArr){
            setupTriggerClick(viewPair, viewPairArr, editText, panelView, cusKPSwitchConflictModel, listener);
        }

        // The touch listener is installed only when checkKeyboardVisible holds at bind time; later
        // window changes neither add nor remove it.
        if (checkKeyboardVisible(activity)) {
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        /**
                         * 隐藏面板
                         */
                        panelView.setVisibility(View.INVISIBLE);
                    }
                    // Returning false leaves the touch unconsumed, so the edit text still handles
                    // it as usual, for example taking focus.
                    return false;
                }
            });
        }
    }

    private static void setupTriggerClick(final ViewPair viewPair, final ViewPair[] viewPairArr, final View editText,
                                          final View panelView, final CustomKPSwitchConflictModel cusKPSwitchConfictModel,
                                          final OnPanelToggleListener listener){
        View trigger = viewPair.triggerView;
        final View contentView = viewPair.contentView;
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEntry;
                //编辑权限开关
                if(cusKPSwitchConfictModel!=null&&!cusKPSwitchConfictModel.canClick)
                    return;
                //错误提示
                if(cusKPSwitchConfictModel!=null&&!TextUtils.isEmpty(cusKPSwitchConfictModel.toastTips)){
                    // With tips set, a tap only shows the toast: no visibility changes and the
                    // listener is not called.
                    ToastHelper.showToast(cusKPSwitchConfictModel.toastTips);
                    return;
                }
                // Three cases: panel open on this content closes it, panel open on another content
                // swaps to this one, and a hidden panel opens with this content.
                if (panelView.getVisibility() == View.VISIBLE) {
                    //如果当前显示的是传进来的View，隐藏整个控件
                    if (contentView.getVisibility() == View.VISIBLE) {
                        isEntry = false;
                        // With a single pair, the panel turns INVISIBLE, keeping its layout space,
                        // when the KeyboardUtil height exceeds min_panel_height, and GONE
                        // otherwise; for example a height of 800px against a minimum of 300px
                        // gives INVISIBLE, while a height of 0 gives GONE.
                        if(viewPairArr.length==1){
                            int keyboardHeight = KeyboardUtil.getKeyboardHeight(v.getContext());
                            int minKeyboardHeight = v.getContext().getResources().getDimensionPixelSize(R.dimen.min_panel_height);
                            panelView.setVisibility(keyboardHeight>minKeyboardHeight?View.INVISIBLE:View.GONE);
                        }else{
                            panelView.setVisibility(View.GONE);
                        }
                    }
                    //如果没有显示传进来的View，直接显示传进来的View
                    else {
                        isEntry = true;
                        showOnlyPanel(contentView,viewPairArr);
                    }
                } else {
                    isEntry = true;
                    // showPanel makes the panel visible and hides the keyboard before the
                    // requested content is picked.
                    showPanel(panelView);
                    showOnlyPanel(contentView,viewPairArr);
                }
                if (listener != null) {
                    listener.onPanelToggled(v, isEntry);
                }
            }
        });
    }

    /**
     * content根布局是否设置fitsSystemWindows
     *
     * @param activity activity
     * @return 是否设置
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static boolean isContentFitsSystemWindows(Activity activity) {
        // View.getFitsSystemWindows needs API 16, so older versions report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            // Reads the first child of the content frame, so the Activity must already have set
            // its content view.
            return contentView.getChildAt(0).getFitsSystemWindows();
        }
        return false;
    }

    /**
     * 隐藏面板和键盘
     *
     * @param panelView 界面
     */
    public static void hidePanelAndKeyboard(View panelView) {
        Activity activity = (Activity) panelView.getContext();
        //隐藏键盘
        View currentFocusView = activity.getCurrentFocus();
        // Without a focused view the keyboard step is skipped and only the panel is hidden.
        if (currentFocusView != null) {
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
            currentFocusView.clearFocus();
        }
        /**
         * 隐藏面板
         */
        panelView.setVisibility(View.GONE);
    }

    /**
     * 检测当前键盘是显示还是隐藏
     *
     * @param activity activity
     * @return 是否显示
     */
    static boolean checkKeyboardVisible(Activity activity) {
        // The answer comes from window state alone: whether the activity is full screen, whether
        // its status bar is translucent, and whether the content root fits system windows.
        boolean insetStable = ViewUtil.isFullScreen(activity);
        boolean imeVisible = ViewUtil.isTranslucentStatus(activity);
        return resolveKeyboardVisible(insetStable, imeVisible, isContentFitsSystemWindows(activity));
    }

    public static boolean resolveKeyboardVisible(boolean insetStable, boolean imeVisible,
                                                 boolean isContentFitsSystemWindows) {
        // (true, any, any) gives true, (false, true, false) gives true, and (false, true, true)
        // gives false.
        return insetStable || (imeVisible && !isContentFitsSystemWindows);
    }

    /**
     * 切换到键盘模式
     *
     * @param panelView 需要隐藏的面板
     * @param editText  输入框
     */
    public static void switchToKeyboard(View panelView, View editText) {
        Activity activity = (Activity) panelView.getContext();
        KeyboardUtil.showKeyboard(editText);
        // The panel becomes INVISIBLE only when checkKeyboardVisible holds; otherwise its
        // visibility is left as it was.
        if (checkKeyboardVisible(activity)) {
            panelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示面板
     *
     * @param panelView 被显示的界面
     */
    public static void showPanel(View panelView) {
        Activity activity = (Activity) panelView.getContext();
        panelView.setVisibility(View.VISIBLE);
        // The keyboard is hidden through the focused view only; with nothing focused, only the
        // visibility changes.
        if(activity.getCurrentFocus()!=null){
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
        }
    }
}
