/*
 * Turns a tap on a blend-mode row into a blend-mode change. It reads the index the adapter stored
 * as the row's tag and maps it to a BlendMode through a fixed switch. If that mode differs from
 * the layer's current one, it moves the check mark, updates the label on the main screen and tells
 * the listener.
 */
package net.melteria.draw.view;

import android.view.View;

import net.melteria.draw.paint.model.DrawModel;

/**
 * Keeps no state of its own: the adapter creates one listener for each bound row, and each one
 * reaches the fragment through that adapter.
 */
class LayerSettingView$BlendModeAdapter$BlendModeClickListener implements View.OnClickListener {

    final LayerSettingView$BlendModeAdapter adapter;

    LayerSettingView$BlendModeAdapter$BlendModeClickListener(LayerSettingView$BlendModeAdapter blendModeAdapter) {
        adapter = blendModeAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the value from the adapter's items array, so it indexes both this switch and
        // blendModeNames; the switch order and that string array have to stay in step.
        int i = (Integer)v.getTag();
        // Any tag outside 0..12 falls to the default branch and keeps NORMAL.
        DrawModel.LayerInfo.BlendMode mode = DrawModel.LayerInfo.BlendMode.NORMAL;
        switch (i) {
            case 0:
                mode = DrawModel.LayerInfo.BlendMode.NORMAL;
                break;
            case 1:
                mode = DrawModel.LayerInfo.BlendMode.MULTIPLY;
                break;
            case 2:
                mode = DrawModel.LayerInfo.BlendMode.SCREEN;
                break;
            case 3:
                mode = DrawModel.LayerInfo.BlendMode.LINEAR_DODGE;
                break;
            case 4:
                mode = DrawModel.LayerInfo.BlendMode.DARK;
                break;
            case 5:
                mode = DrawModel.LayerInfo.BlendMode.COLOR_BURN;
                break;
            case 6:
                mode = DrawModel.LayerInfo.BlendMode.COLOR_DODGE;
                break;
            case 7:
                mode = DrawModel.LayerInfo.BlendMode.OVERLAY;
                break;
            case 8:
                mode = DrawModel.LayerInfo.BlendMode.SOFT_LIGHT;
                break;
            case 9:
                mode = DrawModel.LayerInfo.BlendMode.DIVIDE;
                break;
            case 10:
                mode = DrawModel.LayerInfo.BlendMode.COLOR;
                break;
            case 11:
                mode = DrawModel.LayerInfo.BlendMode.LUMINOSITY;
                break;
            case 12:
                mode = DrawModel.LayerInfo.BlendMode.SATURATION;
                break;
            default:
                break;
        }
        // The layer is not changed here, so tapping the mode already in effect does nothing: no
        // refresh, no label change and no callback.
        if (adapter.layerSettingView.layer.getBlendMode() == mode) {
            return;
        }
        adapter.layerSettingView.selectedBlendIndex = i;
        // Rebinding every row moves the check mark, because each row compares its item with the
        // new selectedBlendIndex.
        adapter.notifyDataSetChanged();
        // The same index names the label, so tag 4 selects DARK and shows blendModeNames[4].
        adapter.layerSettingView.blendModeName.setText(adapter.layerSettingView.blendModeNames[i]);
        if(adapter.layerSettingView.listener != null){
            adapter.layerSettingView.listener.onBlendModeChanged(adapter.layerSettingView.layer, mode);
        }
    }
}
