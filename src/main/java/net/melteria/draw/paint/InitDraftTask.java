/*
 * Rebuilds a draft whose data could not be loaded, once the user confirms. It sizes the canvas
 * from the values ConfirmNewDraftTask kept. It replaces the draw and brush data, both main and
 * auto-save copies, with fresh builders, and adds a layer for each file in the layer folder. It
 * then saves through DraftSaveCallback, which reloads the draft on success. Each step reaches the
 * view through the retry listener, confirm task, load task and load runnable chain.
 */
package net.melteria.draw.paint;

import java.io.File;

import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawModel;

class InitDraftTask implements Runnable {
    final RetryClickListener retryListener;

    InitDraftTask(RetryClickListener retryClickListener) {
        this.retryListener = retryClickListener;
    }

    @Override
    public void run() {
        ConfirmNewDraftTask confirmNewDraftTask = this.retryListener.confirmTask;
        confirmNewDraftTask.draftLoadTask.loadDraftRunnable.view.setDraftSize(confirmNewDraftTask.canvasWidth, confirmNewDraftTask.canvasHeight, confirmNewDraftTask.type, false);
        // Both draw data builders are marked with setLossProcess(true), and the brush data starts
        // empty.
        this.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.mDrawInfo.setDrawDataBuilder(DrawModel.DrawData.newBuilder().setLossProcess(true));
        this.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.mDrawInfo.setBrushDataBuilder(BrushModel.BrushData.newBuilder());
        this.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.mDrawInfo.setAutoSaveDrawDataBuilder(DrawModel.DrawData.newBuilder().setLossProcess(true));
        this.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.mDrawInfo.setAutoSaveBrushDataBuilder(BrushModel.BrushData.newBuilder());
        // Recreate one layer per file found in the layer folder
        for (File file : this.retryListener.confirmTask.files) {
            String name = file.getName();
            PaintView paintView = this.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view;
            // Each layer is added for the local user on the currently selected GIF frame and takes
            // its file's name.
            paintView.addLayer(paintView.MINE_KEY, paintView.mMineUserId, this.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.mGifMakeData.getSelFrameId(), name, false);
        }
        this.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.saveDraft(new DraftSaveCallback(this), false, false);
    }
}
