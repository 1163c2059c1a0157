/*
 * Toggles the shape tool panel. The first run finds and styles the panel's views and stores them
 * on PaintActivity. Every run then either hides imagePreviewView, possibly falling back to NORMAL
 * lines, or shows it and queues a LineTypeSwitchTask with the saved line type. The follow-up tasks
 * on the UI thread rely on polygonMenuView and canvasContainer as assigned here.
 */
package net.melteria.draw.activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.BrushSettingView;

import util.common.DensityUtil;

import app.state.PaletteManager;

import theme.DrawableFactory;
import theme.ThemeUtils;

import app.crypto.StringCipher;

class ShapeToolToggleTask implements Runnable {
    final PaintActivity paintActivity;

    ShapeToolToggleTask(PaintActivity activity) {
        paintActivity = activity;
    }

    @Override
    public void run() {
        // Views of the shape tool panel are set up lazily on first use
        if (paintActivity.brushSettingView == null) {
            PaintActivity activity = paintActivity;
            // brushSettingView doubles as the setup marker: once it is found, later runs skip this
            // block.
            activity.brushSettingView = (BrushSettingView) activity.findViewById(R.id.polygon_lines_count);
            // An 8 dp corner radius, converted to pixels for the current screen density.
            int radius = DensityUtil.dpToPx(8.0F);
            PaintActivity activity1 = paintActivity;
            activity1.polygonMenuView = activity1.findViewById(R.id.polygon_lines_count_parent);
            paintActivity.polygonMenuView.setBackground(DrawableFactory.strokedRoundDrawable(
                    radius,
                    ThemeUtils.resolveContextAttr(paintActivity, R.attr.bg_draw_top).data,
                    1,
                    ThemeUtils.resolveContextAttr(paintActivity, R.attr.all_line_gray).data
            ));
            paintActivity.brushSettingView.setupInfo(
                    null,
                    StringCipher.decrypt("mN/XgvTA"),
                    3.0F,
                    16.0F,
                    0,
                    BrushSettingView.SettingType.SIZE,
                    1.0F,
                    new PaintActivity$ShapeToolToggleTask$BrushValueChangeListener(this)
            );
            // The slider starts at the level stored in AppPreferences.
            paintActivity.brushSettingView.setProgressFromBrushValue(AppPreferences.getStoredLevel());
            PaintActivity activity2 = paintActivity;
            activity2.brushIconView = (ImageView) activity2.findViewById(R.id.shape_standard_iv);
            BaseActivity activity3 = paintActivity;
            Drawable drawable = ThemeUtils.tintDrawable(activity3, R.mipmap.rect_checked, ThemeHelper.getAccentColor(activity3.mActivity));
            PaintActivity activity4 = paintActivity;
            Drawable drawable1 = ThemeUtils.tintDrawable(activity4, R.mipmap.rect_not_checked, ThemeUtils.resolveContextAttr(activity4, R.attr.words_text_color).data);
            // The accent-tinted rect_checked icon is paired with state_selected and the
            // text-tinted rect_not_checked icon with the empty state set, so setSelected switches
            // between them.
            paintActivity.brushIconView.setImageDrawable(DrawableFactory.stateDrawable(drawable, drawable1, new int[]{android.R.attr.state_selected}, new int[0]));
            PaintActivity activity5 = paintActivity;
            activity5.canvasContainer = activity5.findViewById(R.id.shape_standard_view);
            // Taps on shape_standard_view go to PaintActivity's own onClick.
            paintActivity.canvasContainer.setOnClickListener(paintActivity);
            // The initial selection mirrors PaletteManager's isShowLabels flag.
            boolean selected = PaletteManager.getInstance().isShowLabels();
            paintActivity.brushIconView.setSelected(selected);
        }
        // Panel visible: close it, and drop back to NORMAL lines only if the
        // info panel is not also showing.
        if (paintActivity.imagePreviewView.getVisibility() == View.VISIBLE) {
            paintActivity.imagePreviewView.setVisibility(View.GONE);
            if (paintActivity.infoPanel.getVisibility() != View.VISIBLE) {
                paintActivity.paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, paintActivity.paintView.MINE_KEY);
            }
        } else {
            // Because infoPanel is hidden here, closing this panel later falls back to NORMAL
            // lines unless infoPanel has been shown again in the meantime.
            paintActivity.infoPanel.setVisibility(View.GONE);
            paintActivity.imagePreviewView.setVisibility(View.VISIBLE);
            // The saved type is read here, while the filter pen mode check happens later in
            // LineTypeSwitchTask through the paint view's queue.
            DrawModel.DrawLine.LineType type = AppPreferences.getSavedLineType();
            paintActivity.paintView.queueEvent(new LineTypeSwitchTask(this, type));
        }
    }
}
