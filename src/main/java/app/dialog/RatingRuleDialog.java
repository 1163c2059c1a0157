/*
 * Builds a rating-rule dialog once, in the constructor, that callers can then show and dismiss.
 * createDialog() inflates the layout, hides the test_rating_tips text, gives the panel, root and
 * button 8 dp rounded fills from theme attributes and makes the button call dismiss(). show()
 * sizes the window to the screen minus margins, capped by maxWidth and maxHeight, and centers it.
 * Both calls do nothing when the dialog is already in that state or the activity is finishing or
 * destroyed.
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

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class RatingRuleDialog {

    private Activity activity;
    private final int maxWidth = 1080;
    private final int maxHeight = 1920;

    private Dialog dialog;

    public RatingRuleDialog(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    private void createDialog() {
        final View root = LayoutInflater.from(activity).inflate(R.layout.layout_rating_rule_dailog, null, false);
        final Button resetButton = root.findViewById(R.id.get_it_btn);

        RelativeLayout bgView = root.findViewById(R.id.bg_view);
        TextView test_rating_tips = root.findViewById(R.id.test_rating_tips);
        test_rating_tips.setVisibility(View.GONE);
        bgView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0f), ThemeUtils.resolveContextAttr(activity, R.attr.item_clor).data));
        root.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0f), ThemeUtils.resolveContextAttr(activity, R.attr.item_clor).data));

        // The button fill uses the rating_test_btn_bg_color attribute value as is, with no further
        // color processing.
        resetButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0f), ThemeUtils.resolveContextAttr(activity, R.attr.rating_test_btn_bg_color).data));

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new Dialog(activity, R.style.DialogThemeRoundCorner);
        // Back presses and outside touches do not close the dialog, so it closes only through
        // dismiss(), which the button calls.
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
            // The window is sized after show(). The margin is 20 dp on each side horizontally and
            // 100 dp on each side vertically, so on a screen narrower than 1080 pixels plus 40 dp
            // the width follows the screen.
            dialog.show();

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
