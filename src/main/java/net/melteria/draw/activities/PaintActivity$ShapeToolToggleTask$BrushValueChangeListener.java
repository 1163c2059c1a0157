/*
 * Brush-setting listener that reacts only to value changes: the value is truncated to an int,
 * saved as a user preference and applied to the paint view as the polygon shape's parameter.
 * Start, stop, switch, edit and preview events do nothing.
 */
package net.melteria.draw.activities;

import net.melteria.draw.paint.module.ShapeModule;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.BrushSettingView;

class PaintActivity$ShapeToolToggleTask$BrushValueChangeListener implements BrushSettingView.BrushSettingListener {
    final ShapeToolToggleTask parent;

    PaintActivity$ShapeToolToggleTask$BrushValueChangeListener(ShapeToolToggleTask parent) {
        this.parent = parent;
    }

    @Override
    public void onStartTrackListener(BrushSettingView view) {}

    @Override
    public void onValueChangeListener(BrushSettingView view, float value) {
        // The cast truncates, e.g. 5.7 becomes 5, so the preference and the shape get the same
        // whole number.
        int type = (int) value;

        AppPreferences.setUserIndex(type);
        parent.paintActivity.paintView.setShapeTpe(ShapeModule.ShapeType.POLYGON, type);
    }

    @Override
    public void onStopTrackListener(BrushSettingView view, float value) {}

    @Override
    public void onSwitchCheckListener(BrushSettingView view, boolean isChecked) {}

    @Override
    public void onClickEditValueView(BrushSettingView view) {}

    @Override
    public void onRequestGetPreview() {}
}
