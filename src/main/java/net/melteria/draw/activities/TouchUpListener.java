/*
 * Listens to drags of the color view. When a drag starts, the current editing is ended. When the
 * finger lifts, it fills at the release point with an opaque paint pot: it switches the line type,
 * forces alpha to 1, and feeds a synthetic DOWN and then UP to the paint view. It then queues an
 * ApplyBrushTask that restores the saved line type and alpha.
 */
package net.melteria.draw.activities;

import android.view.MotionEvent;

import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.view.MoveColorViewParent;

import app.state.AppState;

/**
 * 触摸监听类
 */
class TouchUpListener implements MoveColorViewParent.DragOperationListener {

    final PaintActivity activity;

    TouchUpListener(PaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragRelease(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            DrawModel.DrawLine.LineType lineType =
                    activity.paintView.getmLineType(activity.paintView.MINE_KEY);
            BrushModel.Brush.Builder builder = AppState.brushBuilders.get(activity.paintView.MINE_KEY);
            // Saved before being overwritten with 1.0 so it can be restored; for example, an alpha
            // of 0.4 comes back after the fill.
            float alpha = builder.getAlpha();
            // 临时切换为不透明的油漆桶，模拟一次点击后再恢复原画笔
            activity.paintView.setLineType(DrawModel.DrawLine.LineType.PAINT_POT,
                    activity.paintView.MINE_KEY);
            builder.setAlpha(1.0f);
            // The same event object is reused: its action is set to DOWN and then back to UP, so
            // the caller still holds an UP event afterwards.
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            activity.paintView.onTouch(null, motionEvent);
            motionEvent.setAction(MotionEvent.ACTION_UP);
            activity.paintView.onTouch(null, motionEvent);
            // The restore is queued on the paint view's queue rather than applied here, and
            // reaches the UI thread through ApplyBrushTask.
            activity.paintView.queueEvent(new ApplyBrushTask(this, lineType, builder, alpha));
        }
    }

    @Override
    public void onDragStart() {
        activity.endCurrentEditing(null);
    }
}
