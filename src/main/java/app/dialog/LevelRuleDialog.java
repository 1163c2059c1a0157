/*
 * Builds a rule dialog once, in the constructor, that callers can then show and dismiss
 * repeatedly. createDialog() inflates the layout, colors five text labels with the theme accent
 * color, paints rounded backgrounds from theme attributes and makes the button call dismiss().
 * show() then sizes and centers the window. Both show() and dismiss() do nothing when the dialog
 * is already in that state or when the activity is finishing or destroyed.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class LevelRuleDialog {
    private Activity activity;
    /**
     * Pixel caps for the window: show() uses whichever is smaller, these caps or the screen size
     * minus the margins.
     */
    private final int maxWidth = 1080;
    private final int maxHeight = 1920;

    private Dialog dialog;

    public LevelRuleDialog(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    private void createDialog() {

        final View root = LayoutInflater.from(activity).inflate(R.layout.layout_level_rule_dailog, null, false);
        final Button resetButton = root.findViewById(R.id.get_it_btn);

        RelativeLayout bgView = root.findViewById(R.id.bg_view);
        TextView login = root.findViewById(R.id.tv_login);
        TextView share = root.findViewById(R.id.tv_share);
        TextView gift = root.findViewById(R.id.tv_gift);
        TextView publish = root.findViewById(R.id.tv_publish);
        TextView recommend = root.findViewById(R.id.tv_recommend);

        int accentColor = ThemeHelper.getAccentColor(activity);
        login.setTextColor(accentColor);
        share.setTextColor(accentColor);
        gift.setTextColor(accentColor);
        publish.setTextColor(accentColor);
        recommend.setTextColor(accentColor);

        bgView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0f), ThemeUtils.resolveContextAttr(activity, R.attr.item_clor).data));
        root.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0f), ThemeUtils.resolveContextAttr(activity, R.attr.item_clor).data));

        // Unlike the panel fills, the button color is the theme attribute value passed through
        // ThemeHelper.getCommonButtonBackgroundColor instead of being used directly.
        resetButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0f), ThemeHelper.getCommonButtonBackgroundColor(ThemeUtils.resolveContextAttr(activity, R.attr.rating_test_btn_bg_color).data)));

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new Dialog(activity, R.style.DialogThemeRoundCorner);
        // With both cancel paths off, the back key and outside touches leave the dialog open, so
        // in this class only the button's call to dismiss() closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(root);
    }

    public void dismiss() {
        if (dialog != null &&
                dialog.isShowing() &&
                !activity.isFinishing() &&
                !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null &&
                !dialog.isShowing() &&
                !activity.isFinishing() &&
                !activity.isDestroyed()) {
            dialog.show();

            // Example where dpToPx(20) returns 60 and dpToPx(100) returns 300 on a 1440 x 2560
            // screen: width is min(1440 - 120, 1080) = 1080 and height is min(2560 - 600, 1920) =
            // 1920. Narrower screens get the screen width minus the two side margins.
            int screenW = ScreenUtils.getScreenWidth(activity);
            int screenH = ScreenUtils.getScreenHeight(activity);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = Math.min(screenW - ScreenUtils.dpToPx(20.0f) * 2, maxWidth);
            params.height = Math.min(screenH - ScreenUtils.dpToPx(100.0f) * 2, maxHeight);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);


        }
    }
}
