/*
 * A bottom dialog offering album actions: edit, manage works, sort works, and pick a layout mode.
 * setAlbum must be called before the view is created, because initViews reads the album's owner to
 * decide which actions appear. A group-mode flag in the arguments hides sorting and bg_look and
 * changes two labels. Each tap forwards to OnAlbumActionListener and dismisses the dialog. The
 * current layout mode is shown by tinting its icon with the accent color.
 */
package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RRelativeLayout;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;

import app.state.AppSession;

import app.crypto.StringCipher;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

/**
 * 专辑管理对话框
 */
public class AlbumManagerView extends BaseDialogFragment implements View.OnClickListener {

    // ========== 视图控件 ==========
    private View dialogView;
    private RLinearLayout bgEdit;
    private TextView tvEdit;
    private RLinearLayout bgWorkManager;
    private TextView tvAddWork;
    private RRelativeLayout bgLook;
    private ImageView ivHori;
    private ImageView ivVertical;
    private ImageView ivGrid;
    private RLinearLayout bgWorkSort;

    // ========== 数据 ==========
    private Activity activity;
    private PaintAlbum album;
    private boolean isGroupMode;
    /**
     * Codes 1, 2 and 3 as listed in OnAlbumActionListener; the value stays 0 until set, and 0
     * highlights no icon.
     */
    private int layoutMode;

    // ========== 回调 ==========
    private OnAlbumActionListener actionListener;

    /**
     * 专辑操作回调接口
     */
    public interface OnAlbumActionListener {
        /**
         * 点击编辑
         */
        void onEditClicked();

        /**
         * 点击作品管理
         */
        void onWorkManagerClicked();

        /**
         * 点击作品排序
         */
        void onSortClicked();

        /**
         * 切换布局模式
         *
         * @param layoutMode 布局模式（1=横向，2=纵向，3=网格）
         */
        void onLayoutModeSelected(int layoutMode);
    }

    public void setAlbum(PaintAlbum album) {
        this.album = album;
    }

    public void setActionListener(OnAlbumActionListener listener) {
        this.actionListener = listener;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        // Before onCreateView the icons do not exist and updateViewModeIcons returns early; the
        // stored mode is applied when the view is created.
        updateViewModeIcons();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity; it is kept for theme attribute lookups.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        // Each action dismisses only when a listener is set; without one, taps do nothing and the
        // dialog stays open.
        switch (v.getId()) {
            case R.id.bg_edit:
                if (actionListener != null) {
                    actionListener.onEditClicked();
                    dismiss();
                }
                break;
            case R.id.bg_work_manager:
                if (actionListener != null) {
                    actionListener.onWorkManagerClicked();
                    dismiss();
                }
                break;
            case R.id.bg_work_sort:
                if (actionListener != null) {
                    actionListener.onSortClicked();
                    dismiss();
                }
                break;
            case R.id.iv_hori:
                if (actionListener != null) {
                    // The layout buttons pass the fixed codes 1, 2 and 3 and dismiss without
                    // retinting the icons.
                    actionListener.onLayoutModeSelected(1);
                    dismiss();

                }
                break;
            case R.id.iv_vertical:
                if (actionListener != null) {
                    actionListener.onLayoutModeSelected(2);
                    dismiss();
                }
                break;
            case R.id.iv_grid:
                if (actionListener != null) {
                    actionListener.onLayoutModeSelected(3);
                    dismiss();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup: no title, plus the mystyle animation and bottom gravity on the window
        // attributes.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.mystyle;
        wlp.gravity = Gravity.BOTTOM;

        // 加载布局
        ViewGroup parent = window.findViewById(android.R.id.content);
        // Inflated against the content frame with attach false, so layout params are resolved but
        // the view is attached only once it is returned.
        dialogView = inflater.inflate(R.layout.dialog_album_manager, parent, false);

        // 设置圆角背景
        float radius10 = DensityUtil.dpToPx(10.0F);
        // The first four entries are 10dp and the last four are zero; the drawable uses the
        // theme's dialog_bg_color.
        float[] topCornersRadius = {radius10, radius10, radius10, radius10, 0, 0, 0, 0};
        Drawable drawable = DrawableFactory.roundedDrawable(topCornersRadius,
                ThemeUtils.resolveContextAttr(activity, R.attr.dialog_bg_color).data);
        dialogView.setBackground(drawable);

        // 设置窗口样式
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent window background above lets only dialogView's rounded drawable show;
        // the window spans the full width and wraps its content in height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 获取参数
        if (getArguments() != null) {
            // The group-mode flag is read under a StringCipher key; with no arguments, isGroupMode
            // stays false.
            isGroupMode = getArguments().getBoolean(StringCipher.decrypt("GRIpFg4FEQ=="));
        }

        // 初始化视图
        initViews(dialogView);
        // initViews must run first, because the listeners, tints and animation all use the views
        // it finds.
        bindClickListeners();
        updateViewModeIcons();
        playEnterAnimation();

        return dialogView;
    }

    private void initViews(View rootView) {
        bgEdit = rootView.findViewById(R.id.bg_edit);
        tvEdit = rootView.findViewById(R.id.tv_edit);
        bgWorkManager = rootView.findViewById(R.id.bg_work_manager);
        tvAddWork = rootView.findViewById(R.id.tv_add_work);
        bgLook = rootView.findViewById(R.id.bg_look);
        ivHori = rootView.findViewById(R.id.iv_hori);
        ivVertical = rootView.findViewById(R.id.iv_vertical);
        ivGrid = rootView.findViewById(R.id.iv_grid);
        bgWorkSort = rootView.findViewById(R.id.bg_work_sort);

        // Only the album's owner sees edit and work management, plus sorting outside group mode;
        // everyone else sees none of these.
        if (album.getUserId() == AppSession.currentUser.getId()) {
            bgEdit.setVisibility(View.VISIBLE);
            bgWorkManager.setVisibility(View.VISIBLE);
            bgWorkSort.setVisibility(isGroupMode ? View.GONE : View.VISIBLE);
        } else {
            bgEdit.setVisibility(View.GONE);
            bgWorkManager.setVisibility(View.GONE);
            bgWorkSort.setVisibility(View.GONE);
        }

        tvEdit.setText(ResourceHelper.getString(isGroupMode ? R.string.album_group_edit : R.string.album_edit));
        // bg_look is shown only outside group mode.
        bgLook.setVisibility(isGroupMode ? View.GONE : View.VISIBLE);

        // Group mode uses the album_manager_str resource; otherwise the label comes from a
        // StringCipher string.
        tvAddWork.setText(isGroupMode ? ResourceHelper.getString(R.string.album_manager_str) :
                StringCipher.decrypt("lNzygfLxhsfPk/H2"));
    }

    private void bindClickListeners() {
        bgEdit.setOnClickListener(this);
        bgWorkManager.setOnClickListener(this);
        bgWorkSort.setOnClickListener(this);
        ivHori.setOnClickListener(this);
        ivVertical.setOnClickListener(this);
        ivGrid.setOnClickListener(this);
    }

    private void updateViewModeIcons() {
        // The two guards skip tinting until onAttach and onCreateView have both run.
        if (activity == null || ivGrid == null) return;

        int accentColor = ThemeHelper.getAccentColor(getContext());
        int defaultColor = ThemeUtils.resolveContextAttr(activity, R.attr.name_text_color).data;

        // The icon matching layoutMode gets the accent color and the others get name_text_color;
        // any value outside 1 to 3 leaves all three in the default color.
        ThemeUtils.tintImageView(ivGrid, layoutMode == 3 ? accentColor : defaultColor);
        ThemeUtils.tintImageView(ivHori, layoutMode == 1 ? accentColor : defaultColor);
        ThemeUtils.tintImageView(ivVertical, layoutMode == 2 ? accentColor : defaultColor);
    }

    private void playEnterAnimation() {
        // Runs dialog_enter on the root view, on top of the window animation style set in
        // onCreateView.
        Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_enter);
        dialogView.startAnimation(enterAnim);
    }

}
