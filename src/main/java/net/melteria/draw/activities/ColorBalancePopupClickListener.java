/*
 * Opens a popup under the mode view for picking one of three color-balance ranges: shadows,
 * midtones or highlights. It keeps the seekbars, their SeekbarItem ranges, the parameter builder,
 * the layer and the filter type. The FilterTypeClickListener it installs on the popup entries
 * reads these back when a range is picked, then updates the mode tag, the label and the seekbar
 * positions. A new popup is inflated and built on every click of the mode view.
 */
package net.melteria.draw.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.paint.FilterSettingView;
import net.melteria.draw.paint.model.LayerAction;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.PopupHelper;

import util.common.DensityUtil;

import layer.Layer;

/**
 * 点击监听
 */
class ColorBalancePopupClickListener implements View.OnClickListener {

    /**
     * The popup's anchor; FilterTypeClickListener stores the chosen range index (0, 1 or 2) as
     * this view's tag.
     */
    final View modeView;

    final TextView modeText;

    final PaintActivity activity;

    final CustomSeekbar seekbarR;
    final CustomSeekbar seekbarG;
    final CustomSeekbar seekbarB;

    final Layer layer;
    final LayerAction.FilterAction.FilterType filterType;
    /**
     * Holds the R, G and B values for shadows, midtones and highlights. The listener reads it
     * through this reference, so it sees the values current at the moment a range is picked.
     */
    final LayerAction.FilterAction.ColorBalanceParams.Builder params;

    final FilterSettingView.SeekbarItem itemR;
    final FilterSettingView.SeekbarItem itemG;
    final FilterSettingView.SeekbarItem itemB;

    ColorBalancePopupClickListener(PaintActivity activity,
            View modeView, TextView modeText,
            CustomSeekbar seekbarR,
            LayerAction.FilterAction.ColorBalanceParams.Builder params,
            FilterSettingView.SeekbarItem itemR,
            CustomSeekbar seekbarG,
            FilterSettingView.SeekbarItem itemG,
            CustomSeekbar seekbarB,
            FilterSettingView.SeekbarItem itemB, Layer layer,
            LayerAction.FilterAction.FilterType filterType) {
        this.activity = activity;
        this.modeView = modeView;
        this.modeText = modeText;
        this.seekbarR = seekbarR;
        this.params = params;
        this.itemR = itemR;
        this.seekbarG = seekbarG;
        this.itemG = itemG;
        this.seekbarB = seekbarB;
        this.itemB = itemB;
        this.layer = layer;
        this.filterType = filterType;
    }

    @Override
    public void onClick(View v) {
        // Inflated with a null parent because the view becomes the popup's content rather than
        // part of an existing layout.
        ViewGroup popView =
                (ViewGroup) (LayoutInflater.from(activity)
                        .inflate(R.layout.layout_select_color_balance_type, null));
        View shadowView = popView.findViewById(R.id.yinying);
        View midtonesView = popView.findViewById(R.id.zhongjiandiao);
        View highlightsView = popView.findViewById(R.id.gaoguang);

        PopupHelper popup =
                new PopupHelper.PopupBuilder(activity).setView(popView).setDimBackground(false)
                        .setDimAmount(1f).setFocusable(true).setTouchable(true)
                        .setOutsideTouchable(true)
                        .setOnDismissListener(new PopupDismissListener(this)).build();
        popup.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
        // The offsets are given in dp and converted to pixels, so the popup keeps the same
        // placement relative to the anchor on screens of any density.
        popup.showAt(modeView, -DensityUtil.dpToPx(13.0f), -DensityUtil.dpToPx(132.0f));

        // One listener serves all three entries and tells them apart by comparing the clicked view
        // with the stored references.
        FilterTypeClickListener c =
                new FilterTypeClickListener(this, shadowView, midtonesView, highlightsView, popup);
        shadowView.setOnClickListener(c);
        midtonesView.setOnClickListener(c);
        highlightsView.setOnClickListener(c);
    }
}
