/*
 * Runs on the UI thread to put back the line type and brush alpha that TouchUpListener saved
 * before its temporary paint-pot fill.
 */
package net.melteria.draw.activities;

class RestoreBrushRunnable implements Runnable {
    final ApplyBrushTask task;

    RestoreBrushRunnable(ApplyBrushTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.paintView.setLineType(task.lineType,
                task.listener.activity.paintView.MINE_KEY);
        task.builder.setAlpha(task.alpha);
    }
}
