/*
 * Sure button shown when there is no folder to move into: it opens CreateCollectFolderActivity
 * with no folder, to create a new one.
 */
package net.melteria.draw.activities;

import android.view.View;

class CreateFolderListener implements View.OnClickListener {
    MoveToDialogRunnable runnable;

    CreateFolderListener(MoveToDialogRunnable runnable1) {
        this.runnable = runnable1;
    }

    @Override
    public void onClick(View view) {
        CreateCollectFolderActivity.launch(runnable.activity.mActivity, null);
    }
}
