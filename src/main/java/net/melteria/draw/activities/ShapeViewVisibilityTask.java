/*
 * Applies a chosen line type on the UI thread when filter pen mode is off, setting both shape
 * views' visibility before calling setLineType.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.paint.model.DrawModel;

class ShapeViewVisibilityTask implements Runnable {
    final LineTypeSwitchTask task;

    ShapeViewVisibilityTask(LineTypeSwitchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The polygon menu only shows for POLYGON.
        task.toggle.paintActivity.polygonMenuView.setVisibility(task.lineType == DrawModel.DrawLine.LineType.POLYGON ? View.VISIBLE : View.GONE);
        View view = task.toggle.paintActivity.canvasContainer;
        DrawModel.DrawLine.LineType type = task.lineType;
        // canvasContainer hides only for the two leaf types. For example, POLYGON shows both views
        // and SALIXLEAF hides both.
        view.setVisibility(type != DrawModel.DrawLine.LineType.SALIXLEAF && type != DrawModel.DrawLine.LineType.SALIXLEAF_SOLID ? View.VISIBLE : View.GONE);
        LineTypeSwitchTask o = task;
        o.toggle.paintActivity.setLineType(o.lineType);
    }
}
