/*
 * Handles a draft whose load returned 0 but which still has a positive canvas size and layer
 * files. It first reports the draft through the paint event listener, passing its upload file info
 * and folder path. It then shows a dialog offering to create a new draft. The dialog's sure
 * button, through RetryClickListener, queues the rebuild that uses the size, rate type and files
 * kept in these fields.
 */
package net.melteria.draw.paint;

import java.io.File;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.model.DrawModel;

class ConfirmNewDraftTask implements Runnable {
    final DraftLoadTask draftLoadTask;
    final int canvasWidth;
    final int canvasHeight;
    final DrawModel.DrawData.CanvasRateType type;
    final File[] files;

    ConfirmNewDraftTask(DraftLoadTask draftLoadTask, int i, int i2, DrawModel.DrawData.CanvasRateType canvasRateType, File[] fileArr) {
        this.draftLoadTask = draftLoadTask;
        this.canvasWidth = i;
        this.canvasHeight = i2;
        this.type = canvasRateType;
        this.files = fileArr;
    }

    @Override
    public void run() {
        if (this.draftLoadTask.loadDraftRunnable.view.paintEventListener != null) {
            this.draftLoadTask.loadDraftRunnable.view.paintEventListener.onDraftDataWrong(this.draftLoadTask.loadDraftRunnable.view.mDrawInfo.getUploadDraftFilesInfoStr(), this.draftLoadTask.loadDraftRunnable.view.mDrawInfo.getFolderPathNotMakeExist());
        }
        // Back presses and outside touches cannot dismiss the dialog, so the sure button is its
        // only way out.
        new CommonDialog.Builder(this.draftLoadTask.loadDraftRunnable.view.getContext()).setTitle(R.string.hint).setMessage(R.string.draft_data_wrong_if_create_new_draft).setCancelable(false).setCanceledOnTouchOutside(false).setSureButton(R.string.sure, new RetryClickListener(this)).create().show();
    }
}
