/*
 * Ends whichever special editing state MINE_KEY is in on the paint view, then finishes on the UI
 * thread. Paint-view calls run on whatever thread runs this object, while each branch hands its
 * view cleanup, and possibly onDone, to runOnUiThread. The liquefy, layer-selection and filter
 * branches reach onDone only through their cleanup, and only when runIfPreviewHidden is set and
 * the preview is hidden. The shape and idle branches handle onDone differently.
 */
package net.melteria.draw.activities;

import net.melteria.draw.paint.PaintView;

class PaintActivity$SpecialStateRunnable implements Runnable {
    PaintActivity activity;
    /**
     * Passed as both boolean flags of liquefyEnd and endSettingFilter.
     */
    boolean apply;
    int panelMode;
    boolean runIfPreviewHidden;
    Runnable onDone;
    boolean allowSelection;
    int shapeAction;

    PaintActivity$SpecialStateRunnable(PaintActivity activity, boolean apply, int panelMode, boolean runIfPreviewHidden, Runnable onDone, boolean allowSelection, int shapeAction) {
        this.activity = activity;
        this.apply = apply;
        this.panelMode = panelMode;
        this.runIfPreviewHidden = runIfPreviewHidden;
        this.onDone = onDone;
        this.allowSelection = allowSelection;
        this.shapeAction = shapeAction;
    }

    public void run() {
        final PaintView.SPECIAL_STATE specialState = activity.paintView.getSpecialState(activity.paintView.MINE_KEY);
        if (specialState == PaintView.SPECIAL_STATE.LIQUEFY) {
            activity.paintView.liquefyEnd(null, null, activity.paintView.MINE_KEY, activity.myUserId, false, this.apply, this.apply);
            activity.runOnUiThread(new PaintActivity$SpecialStateRunnable$ResetPanelRunnable(this));
        } else if (specialState == PaintView.SPECIAL_STATE.LAYER_SELECTION) {
            activity.paintView.endLayerSelectionState(activity.paintView.MINE_KEY);
            activity.runOnUiThread(new PaintActivity$SpecialStateRunnable$HidePanelRunnable(this));
        } else if ((specialState == PaintView.SPECIAL_STATE.FILTER)
                || (specialState == PaintView.SPECIAL_STATE.SELECTION && !allowSelection)) {
            // Reached for FILTER, or for SELECTION when allowSelection is false. With
            // allowSelection true, a SELECTION state falls through to the last branch and is left
            // running.
            activity.paintView.endSettingFilter(activity.paintView.MINE_KEY, this.apply, this.apply);
            activity.runOnUiThread(new PaintActivity$SpecialStateRunnable$HideSettingsRunnable(this));
        } else if (specialState == PaintView.SPECIAL_STATE.SHAPE) {
            // Action 0 ends the shape and never runs onDone, and action 1 ends the edit and then
            // runs onDone. Any other value does nothing, not even onDone.
            if (shapeAction == 0) {
                activity.paintView.shapeEnd(activity.paintView.MINE_KEY, true);
                activity.runOnUiThread(new PaintActivity$SpecialStateRunnable$ResetLineTypeRunnable(this));
            } else if (shapeAction == 1) {
                activity.endShapeEdit();
                if (onDone != null)
                    activity.runOnUiThread(onDone);
            }
        } else {
            if (onDone != null) {
                activity.runOnUiThread(onDone);
            }
        }
    }
}
