/*
 * Full-area state panel for a list that switches between loading, no-data and error views; the
 * permission state reuses the error panel. showType records the current state, clears everything
 * through hideAll and then shows one panel. The no-data and error panels are ViewStubs inflated on
 * first use, with their child views cached in fields. Texts, images and listeners are stored by
 * the setters and applied only when a panel is next shown. Taps are resolved in
 * dispatchTouchEvent, which matches a down and an up on the same target and then calls that
 * target's listener or the RetryHandler.
 */
package net.melteria.draw.view.emptyview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.state.ImageConstants;

import net.melteria.draw.R;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;

import theme.UiModeListener;

@SuppressWarnings({"UnusedReturnValue", "WeakerAccess"})
public class NoDataAndErrorDataView extends NestedScrollView implements EmptyDataView, UiModeListener {
    private ImageView iv_error;
    private ImageView imageView_no_data2;
    private ImageView imageView_no_data;
    private TextView textView_no_data, tvAction;
    // Each listener may be null. dispatchTouchEvent claims a tap on the action button, the tips
    // text or the no-data panel only when the matching listener is set.
    private View.OnClickListener noDataListener, noDataActionListener, noDataTvListener;
    private String noDataAction;
    private String noDataTips;
    // Holds the state last passed to showType. A repeat of that state is ignored, and NO_DATA
    // never replaces ERROR here.
    private NO_DATA_TYPE mCurDataType = NO_DATA_TYPE.NONE;
    private View loadingView;
    private View noDataView;
    private RetryHandler retryHandler;
    private View errorDataView;
    private boolean isNightMode;
    // Rect of the target hit on ACTION_DOWN. A non-null value means an up event is still owed to
    // that target.
    private Rect keyDownRect;
    private ThemeSwitcher.ThemeBuilder mColorfulBuilder;
    private Spanned noDataSpanned;
    private Drawable emptyDrawable;
    private TextView errorTv, retryTv;
    // One-shot flag, read and cleared by the next non-permission showError.
    private boolean showErrorTips = false;


    // When the view is built in code, no inflation happens and onFinishInflate is not called. The
    // default children and the loading view are therefore set up here, after the two-argument
    // constructor has run initView.
    public NoDataAndErrorDataView(Context context) {
        this(context, null);
        addDefaultContent();
        loadingView = findViewById(R.id.view_loading);
        isNightMode = ThemeHelper.isNightTheme() || ImageConstants.userSettingOn;
    }

    public NoDataAndErrorDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // This view is hidden too, so each show method below first makes it visible again.
    private void hideAll() {

        this.setVisibility(GONE);
        if (errorDataView != null && errorDataView.getVisibility() != GONE) {
            errorDataView.setVisibility(GONE);

        }

        if (noDataView != null && noDataView.getVisibility() != GONE) {
            noDataView.setVisibility(GONE);

        }

        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

        // Listeners are cleared so a hidden panel keeps no click handler; showNoData and showError
        // set them again.
        if (noDataView != null) {
            noDataView.setOnClickListener(null);
        }

        if (errorDataView != null) {
            errorDataView.setOnClickListener(null);
        }

    }

    /**
     * 重写Ontouch点击事件，比对keydown时和keyup时的坐标保证点击执行的是正确的
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first pointer is read, with coordinates relative to this view.
        int x = (int) event.getX(0);
        int y = (int) event.getY(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Targets are tried in a fixed order: action button, error panel, tips text,
                // no-data panel. The first whose rect holds the point is remembered. A tap on the
                // action button inside the no-data panel therefore goes to the button, not the
                // panel.
                if (tvAction != null && tvAction.getVisibility() == VISIBLE && noDataActionListener != null) {
                    final Rect tempRect = DeviceUtils.getRelativeRect(tvAction, this);
                    if (tempRect.contains(x, y)) {
                        keyDownRect = tempRect;
                        // The down is consumed and not passed to super, so children never see this
                        // gesture; its outcome is decided on ACTION_UP.
                        return true;
                    }
                }

                // The error panel needs no listener check, because a tap on it calls the
                // RetryHandler, which is null-checked at up time.
                if (errorDataView != null && errorDataView.getVisibility() == VISIBLE) {
                    final Rect tempRect = DeviceUtils.getRelativeRect(errorDataView, this);
                    if (tempRect.contains(x, y)) {
                        keyDownRect = tempRect;
                        return true;
                    }
                }

                if (textView_no_data != null && textView_no_data.getVisibility() == VISIBLE && noDataTvListener != null) {
                    final Rect tempRect = DeviceUtils.getRelativeRect(textView_no_data, this);
                    if (tempRect.contains(x, y)) {
                        keyDownRect = tempRect;
                        return true;
                    }
                }

                if (noDataView != null && noDataView.getVisibility() == VISIBLE && noDataListener != null) {
                    final Rect tempRect = DeviceUtils.getRelativeRect(noDataView, this);
                    if (tempRect.contains(x, y)) {
                        keyDownRect = tempRect;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On up, a target fires only if its current rect has the same centre as the rect
                // recorded on down and still contains the point. The finger must lift over the
                // same view it pressed.
                Rect tempRect = new Rect();
                if (keyDownRect != null) {

                    if (tvAction != null && tvAction.getVisibility() == VISIBLE) {
                        tempRect = DeviceUtils.getRelativeRect(tvAction, this);
                        if (tempRect.centerX() == keyDownRect.centerX() && tempRect.centerY() == keyDownRect.centerY()
                                && DeviceUtils.getRelativeRect(tvAction, this).contains(x, y)) {
                            if (noDataActionListener != null) {
                                noDataActionListener.onClick(tvAction);
                            }
                            keyDownRect = null;
                            return true;
                        }
                    }

                    if (errorDataView != null && errorDataView.getVisibility() == VISIBLE) {
                        tempRect = DeviceUtils.getRelativeRect(errorDataView, this);
                        if (tempRect.centerX() == keyDownRect.centerX() && tempRect.centerY() == keyDownRect.centerY()
                                && DeviceUtils.getRelativeRect(errorDataView, this).contains(x, y)) {
                            if (retryHandler != null) {
                                retryHandler.onRetry();
                            }
                            keyDownRect = null;
                            return true;
                        }
                    }

                    if (textView_no_data != null && textView_no_data.getVisibility() == VISIBLE) {
                        tempRect = DeviceUtils.getRelativeRect(textView_no_data, this);
                        if (tempRect.centerX() == keyDownRect.centerX() && tempRect.centerY() == keyDownRect.centerY()
                                && DeviceUtils.getRelativeRect(textView_no_data, this).contains(x, y)) {
                            if (noDataTvListener != null) {
                                noDataTvListener.onClick(textView_no_data);
                            }
                            keyDownRect = null;
                            return true;
                        }
                    }

                    if (noDataView != null && noDataView.getVisibility() == VISIBLE) {
                        tempRect = DeviceUtils.getRelativeRect(noDataView, this);
                        if (tempRect.centerX() == keyDownRect.centerX() && tempRect.centerY() == keyDownRect.centerY()
                                && DeviceUtils.getRelativeRect(noDataView, this).contains(x, y)) {
                            if (noDataListener != null) {
                                noDataListener.onClick(noDataView);
                            }
                            keyDownRect = null;
                            return true;
                        }
                    }
                    // An up after a claimed down is consumed even when it lands off every target.
                    // The record is cleared so the next gesture starts fresh.
                    keyDownRect = null;
                    return true;
                }
                break;
        }
        // Handles unclaimed events. With canRefresh true, the default, they are reported as
        // unhandled and never reach super, so neither children nor scrolling see them. With false
        // they go through the normal scroll-view dispatch.
        if (canRefresh) {
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public NO_DATA_TYPE getCurDataType() {
        return mCurDataType;
    }

    public TextView getErrorTv() {
        return errorTv;
    }

    public TextView getRetryTv() {
        return retryTv;
    }

    private void initView() {
        // The theme builder needs an Activity. With any other context it stays null, and
        // onUiModeChange then only swaps the images.
        if (mColorfulBuilder == null && getContext() instanceof Activity) {
            mColorfulBuilder = new ThemeSwitcher.ThemeBuilder((Activity) getContext());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never taking events from children turns off the scroll view's drag interception.
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A layout that already gives this view children must itself provide the view_loading,
        // view_not_Data and view_error_Data ids that the show methods look up.
        if (getChildCount() == 0) {
            addDefaultContent();
        }
        loadingView = findViewById(R.id.view_loading);

        isNightMode = ThemeHelper.isNightTheme() || ImageConstants.userSettingOn;

    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (mColorfulBuilder != null) {
            mColorfulBuilder.build().applyUiMode(uiMode);
        }

        // The night flag is recomputed and the default image is reset on both image views, so a
        // no-data panel inflated earlier follows the new mode.
        isNightMode = ThemeHelper.isNightTheme() || ImageConstants.userSettingOn;
        Drawable drawable = getResources().getDrawable(isNightMode ? R.drawable.no_data_draft_night : R.drawable.no_data_draft);
        if (imageView_no_data != null) {
            imageView_no_data.setImageDrawable(drawable);
        }

        if (imageView_no_data2 != null) {
            imageView_no_data2.setImageDrawable(drawable);
        }
    }

    // True by default; the end of dispatchTouchEvent uses it to route unclaimed touches.
    private boolean canRefresh = true;

    public void setCanRefresh(boolean canSwipe) {
        canRefresh = canSwipe;
    }

    @Override
    public void setEmptyDrawable(Drawable d) {
        emptyDrawable = d;
    }

    // The values are only stored. They reach the action button on the next showNoData, which makes
    // the button visible only when the listener is non-null.
    public void setNoDataActionListener(String noDataAction, OnClickListener noDataActionListener) {
        this.noDataAction = noDataAction;
        this.noDataActionListener = noDataActionListener;
    }

    public void setNoDataListener(OnClickListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    // Takes effect on the next showNoData, or as the error text in one-shot tips mode. Because
    // showType ignores a repeat of the current state, a change made while the no-data panel is up
    // shows only after the state changes and comes back.
    public void setNoDataTips(String tips) {
        noDataTips = tips;
    }

    // A non-empty Spanned wins over the plain tips, because showNoData applies it second.
    public void setNoDataTips(Spanned text) {
        noDataSpanned = text;
    }

    public void setNoDataTvListener(OnClickListener noDataTvListener) {
        this.noDataTvListener = noDataTvListener;
    }

    public void setRetryHandler(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    /**
     * 错误页面是否显示错误提示
     *
     * @param isShowing 布尔是否显示
     */
    public void showErrorTips(boolean isShowing) {
        // Consumed by the next showError(false), which then shows the no-data tips as the error
        // text and hides the retry text. The permission state leaves the flag set.
        showErrorTips = isShowing;
    }

    /**
     * 页面状态共四种
     *
     * @param type No_data=  无数据
     *             LOADING = 加载中
     *             ERROR = 网络错误
     *             NO_WRITE_READ_PERMISSION = 无存储权限
     */
    @Override
    public void showType(NO_DATA_TYPE type) {

        // A repeated call with the current state does nothing, so the panel is not rebuilt and its
        // listeners are not reset.
        if (type == mCurDataType) {
            return;
        }

        hideAll();

        switch (type) {
            case NO_DATA:
                // NO_DATA arriving while the error is up, for example from a list's data-change
                // check, shows the error again. It returns before the state is stored, so the
                // error persists until LOADING, NONE or the permission state is requested.
                if (mCurDataType == NO_DATA_TYPE.ERROR) {
                    showError(false);
                    return;
                } else {
                    showNoData();
                }
                break;
            case ERROR:
                showError(false);
                break;
            case LOADING:
                showLoading();
                break;
            case NO_WRITE_READ_PERMISSION:
                showError(true);
                break;
        }

        // NONE matches no case, so it only runs hideAll and leaves this view hidden.
        mCurDataType = type;
    }

    private void showError(boolean noGrantedPermission) {
        this.setVisibility(VISIBLE);
        // The first call inflates the stub, which replaces itself in the hierarchy, so this lookup
        // works only once. The panel and its texts are cached for later calls.
        if (errorDataView == null) {
            final ViewStub errorDataViewStub = findViewById(R.id.view_error_Data);
            errorDataView = errorDataViewStub.inflate();
            errorTv = errorDataView.findViewById(R.id.textView_net_error);
            retryTv = errorDataView.findViewById(R.id.textView_click_retry);
            iv_error = errorDataView.findViewById(R.id.iv_error);
        }
        errorDataView.setVisibility(VISIBLE);
        retryTv.setVisibility(VISIBLE);
        // The cast requires errorTv's parent in the inflated error panel to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorTv.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if (noGrantedPermission) {
            iv_error.setVisibility(GONE);
            errorTv.setText(ResourceHelper.getString(R.string.permission_error_view_tips));
            retryTv.setText(ResourceHelper.getString(R.string.go_to_open_sd_permissions));
            // In the permission state the icon is gone and the text gets a negative 35dp top
            // margin. In the network-error state the top margin is 10dp.
            layoutParams.setMargins(0, -ScreenUtils.dpToPx(35.0F), 0, 0);
        } else {
            iv_error.setVisibility(VISIBLE);
            errorTv.setText(ResourceHelper.getString(R.string.net_error));
            retryTv.setText(ResourceHelper.getString(R.string.click_retry));
            layoutParams.setMargins(0, ScreenUtils.dpToPx(10.0F), 0, 0);
            if (showErrorTips) {
                showErrorTips = false;
                errorTv.setText(noDataTips);
                retryTv.setVisibility(GONE);
            }
        }
        errorTv.setLayoutParams(layoutParams);
        // The panel's own click listener also retries; dispatchTouchEvent calls the same handler
        // for taps it claims.
        errorDataView.setOnClickListener(v -> {
            if (retryHandler != null) {
                retryHandler.onRetry();
            }
        });
    }

    private void showLoading() {
        this.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    private void showNoData() {
        this.setVisibility(VISIBLE);

        // The panel is inflated on first show, and its default image follows the night flag as it
        // is at that moment.
        if (noDataView == null) {
            final ViewStub stub = findViewById(R.id.view_not_Data);
            noDataView = stub.inflate();
            imageView_no_data = noDataView.findViewById(R.id.imageView_no_data);
            imageView_no_data2 = noDataView.findViewById(R.id.imageView_no_data2);
            textView_no_data = noDataView.findViewById(R.id.textView_tips);
            tvAction = noDataView.findViewById(R.id.tv_action);

            Drawable drawable = getResources().getDrawable(isNightMode ? R.drawable.no_data_draft_night : R.drawable.no_data_draft);
            imageView_no_data.setImageDrawable(drawable);
            imageView_no_data2.setImageDrawable(drawable);
        }

        // A custom drawable swaps the images: the first image is hidden and the second one shows
        // it.
        if (emptyDrawable != null) {
            imageView_no_data.setVisibility(GONE);
            imageView_no_data2.setVisibility(VISIBLE);
            imageView_no_data2.setImageDrawable(emptyDrawable);
        }

        if (tvAction != null && noDataActionListener != null) {
            tvAction.setText(noDataAction);
            tvAction.setVisibility(VISIBLE);
            tvAction.setOnClickListener(noDataActionListener);
        }


        // Empty tips are skipped, so the text from the inflated layout stays.
        if (!TextUtils.isEmpty(noDataTips) && textView_no_data != null) {
            textView_no_data.setText(noDataTips);
        }

        if (!TextUtils.isEmpty(noDataSpanned) && textView_no_data != null) {
            textView_no_data.setText(noDataSpanned);
        }

        noDataView.setVisibility(VISIBLE);

        if (noDataListener != null) {
            noDataView.setOnClickListener(noDataListener);
        }

        if (noDataTvListener != null) {
            textView_no_data.setOnClickListener(noDataTvListener);
        }

    }

    // Called when the error panel is tapped, in both the network-error and the permission state.
    public interface RetryHandler {
        void onRetry();
    }

    /**
     * A layout that gives this view no children gets the standard ones: the loading spinner and the
     * stubs of the no-data and error panels.
     */
    private void addDefaultContent() {
        // Everything goes into one FrameLayout because a scroll view accepts only a single direct
        // child.
        android.widget.FrameLayout content = new android.widget.FrameLayout(getContext());
        android.widget.ProgressBar loading = new android.widget.ProgressBar(getContext());
        // These ids must match the lookups in onFinishInflate, showNoData and showError.
        loading.setId(R.id.view_loading);
        loading.setVisibility(GONE);
        content.addView(loading, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        ViewStub noData = new ViewStub(getContext(), R.layout.view_no_data_panel);
        noData.setId(R.id.view_not_Data);
        content.addView(noData, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ViewStub error = new ViewStub(getContext(), R.layout.view_error_data_panel);
        error.setId(R.id.view_error_Data);
        content.addView(error, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
