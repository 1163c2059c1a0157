/*
 * A dialog fragment that shows a title and a text with one acknowledge button, drawn on rounded
 * theme-colored fills and sized from the screen. setTitle and setContent may be called before or
 * after the views exist. Before, the text is stored and initViews applies it from onCreateView;
 * after, it goes straight to the view. onStart then sets the window size from getDialogWidth and
 * getDialogHeight, each capped at 1080 by 1920 pixels.
 */
package net.melteria.draw.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class CloudDeskInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Upper bounds in pixels for the window; on smaller screens the screen-derived size is used
     * instead.
     */
    private final int maxWidth = 1080;
    private final int maxHeight = 1920;
    private TextView titleView;
    private TextView contentView;
    private String title = null;
    private String content = null;

    public CloudDeskInfoDialog() {
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        // Applies text stored by setTitle before inflation; a null or empty value keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        contentView = view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        Button getItBtn = view.findViewById(R.id.get_it_btn);
        RelativeLayout bgView = view.findViewById(R.id.bg_view);
        // Card and button both get 8dp rounded fills; ThemeHelper derives the button color from a
        // theme attribute.
        bgView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), ThemeUtils.resolveContextAttr(getContext(), R.attr.item_clor).data));
        getItBtn.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), ThemeHelper.getCommonButtonBackgroundColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.rating_test_btn_bg_color).data)));

        // bgView also gets this listener, but onClick ignores its id, so taps on the card are
        // consumed there and do nothing.
        view.setOnClickListener(this);
        bgView.setOnClickListener(this);
        getItBtn.setOnClickListener(this);
    }

    @Override
    protected int getDialogWidth() {
        // Screen width minus 20dp on each side, then capped. For example, a 1440px screen at 3x
        // density gives 1440 - 120 = 1320, and min with 1080 gives 1080.
        return Math.min(ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dpToPx(20) * 2, maxWidth);
    }

    @Override
    protected int getDialogHeight() {
        // Screen height minus 100dp top and bottom, capped at 1920. For example, 2400px at 3x
        // density gives 2400 - 600 = 1800.
        return Math.min(ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.dpToPx(100) * 2, maxHeight);
    }

    /**
     * Before onCreateView the text is only stored in the field; after that the view is updated and
     * the field is left as it was.
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        } else {
            this.content = content;
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            this.title = title;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the button and a view with id rootView close the dialog; every other id, including
        // bg_view, falls through.
        switch (v.getId()) {
            case R.id.get_it_btn:
            case R.id.rootView:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_clouddesk_info_dailog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background leaves only the rounded bg_view visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The size is applied here, once the dialog's window exists, rather than at view
                // creation.
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }

    }

}
