/*
 * Holds the line type and brush alpha that were active before a temporary paint-pot fill. When run
 * on the paint view's queue, it posts a RestoreBrushRunnable to the UI thread to put them back.
 */
package net.melteria.draw.activities;

import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawModel;

/**
 * 油漆桶的任务
 */
class ApplyBrushTask implements Runnable {

    //上一次的线类型
    final DrawModel.DrawLine.LineType lineType;

    final BrushModel.Brush.Builder builder;

    final float alpha;

    final TouchUpListener listener;

    ApplyBrushTask(TouchUpListener listener, DrawModel.DrawLine.LineType lineType,
            BrushModel.Brush.Builder builder, float alpha) {
        this.listener = listener;
        this.lineType = lineType;
        this.builder = builder;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        listener.activity.runOnUiThread(new RestoreBrushRunnable(this));
    }
}
