/*
 * Handles a choice in the color-balance range popup. For whichever of the three entries was
 * clicked, it stores an index (0, 1 or 2) as the mode view's tag, sets the mode label, and moves
 * the R, G and B seekbars to that range's values in the shared parameter builder. Only the shadow
 * choice also calls beginSettingFilter on the paint view. The popup is dismissed after every
 * click.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.view.PopupHelper;

import app.crypto.StringCipher;

/**
 * 菜单
 */
class FilterTypeClickListener implements View.OnClickListener {

    final ColorBalancePopupClickListener listener;

    final View shadowView;
    final View midtonesView;
    final View highlightsView;
    final PopupHelper popup;

    FilterTypeClickListener(ColorBalancePopupClickListener listener, View shadowView,
            View midtonesView, View highlightsView, PopupHelper popup) {
        this.listener = listener;
        this.shadowView = shadowView;
        this.midtonesView = midtonesView;
        this.highlightsView = highlightsView;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (v == shadowView) {
            // The tag records the active range as an index: 0 here, and 1 and 2 in the branches
            // below.
            listener.modeView.setTag(Integer.valueOf(0));
            listener.modeText.setText(StringCipher.decrypt("mfnagdzB"));
            // Progress maps a parameter value into the seekbar's scale as (value - min) * scale,
            // truncated to int. For example, with min -100 and scale 1, a value of 20 gives
            // progress 120.
            listener.seekbarR.setProgress(
                    (int) ((listener.params.getShadowR() - listener.itemR.min) *
                            listener.itemR.scale));
            listener.seekbarG.setProgress(
                    (int) ((listener.params.getShadowG() - listener.itemG.min) *
                            listener.itemG.scale));
            listener.seekbarB.setProgress(
                    (int) ((listener.params.getShadowB() - listener.itemB.min) *
                            listener.itemB.scale));
            // Of the three branches, only this one calls beginSettingFilter with the layer, filter
            // type and builder.
            listener.activity.paintView.beginSettingFilter(listener.layer, listener.filterType,
                    listener.params);
        } else if (v == midtonesView) {
            listener.modeView.setTag(Integer.valueOf(1));
            listener.modeText.setText(StringCipher.decrypt("lNnDjfbEidnt"));
            listener.seekbarR.setProgress(
                    (int) ((listener.params.getMidtonesR() - listener.itemR.min) *
                            listener.itemR.scale));
            listener.seekbarG.setProgress(
                    (int) ((listener.params.getMidtonesG() - listener.itemG.min) *
                            listener.itemG.scale));
            listener.seekbarB.setProgress(
                    (int) ((listener.params.getMidtonesB() - listener.itemB.min) *
                            listener.itemB.scale));
        } else if (v == highlightsView) {
            listener.modeView.setTag(Integer.valueOf(2));
            listener.modeText.setText(StringCipher.decrypt("mcr2geT5"));
            listener.seekbarR.setProgress(
                    (int) ((listener.params.getHighlightsR() - listener.itemR.min) *
                            listener.itemR.scale));
            listener.seekbarG.setProgress(
                    (int) ((listener.params.getHighlightsG() - listener.itemG.min) *
                            listener.itemG.scale));
            listener.seekbarB.setProgress(
                    (int) ((listener.params.getHighlightsB() - listener.itemB.min) *
                            listener.itemB.scale));

        }

        // Runs for any click, including a view that matches none of the three, so the popup closes
        // every time.
        popup.dismiss();
    }
}
