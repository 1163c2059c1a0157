package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.utils.AppPreferences;

/**
 * Runs on the UI thread when the pen is in layer filter mode; forces a leaf line type and hides
 * the shape tool views.
 */
class ForceLeafLineTask implements Runnable {
    final LineTypeSwitchTask task;

    ForceLeafLineTask(LineTypeSwitchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DrawModel.DrawLine.LineType type = task.lineType;
        DrawModel.DrawLine.LineType leaf = DrawModel.DrawLine.LineType.SALIXLEAF;
        // Layer filter pen mode only allows the leaf line types
        if (type != leaf && type != DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
            // The forced type is saved too, so the next opening of the panel starts from the leaf
            // type.
            AppPreferences.setSavedLineType(leaf);
            type = leaf;
        }
        // Both shape-specific views are hidden since no polygon or standard-shape
        // option applies to leaf lines.
        task.toggle.paintActivity.polygonMenuView.setVisibility(View.GONE);
        task.toggle.paintActivity.canvasContainer.setVisibility(View.GONE);
        task.toggle.paintActivity.setLineType(type);
    }
}
