/*
 * Queued by ShapeToolToggleTask with the saved line type. It checks whether the local user's layer
 * is in filter pen mode and hands the view updates to the UI thread: ForceLeafLineTask if so,
 * ShapeViewVisibilityTask otherwise.
 */
package net.melteria.draw.activities;

import net.melteria.draw.paint.model.DrawModel;

class LineTypeSwitchTask implements Runnable {
    final ShapeToolToggleTask toggle;
    final DrawModel.DrawLine.LineType lineType;

    LineTypeSwitchTask(ShapeToolToggleTask toggle, DrawModel.DrawLine.LineType lineType) {
        this.toggle = toggle;
        this.lineType = lineType;
    }

    @Override
    public void run() {
        if (toggle.paintActivity.paintView.isLayerFilterPenMode(toggle.paintActivity.paintView.MINE_KEY)) {
            toggle.paintActivity.runOnUiThread(new ForceLeafLineTask(this));
        } else {
            toggle.paintActivity.runOnUiThread(new ShapeViewVisibilityTask(this));
        }
    }
}
