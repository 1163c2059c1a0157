/*
 * Confirm handler of the move dialog: it reads the folders picked in the dialog's list and shows a
 * toast when none is picked. Otherwise it calls moveWorks with the works captured by the runnable
 * and dismisses the dialog stored on the activity.
 */
package net.melteria.draw.activities;

import android.view.View;

import java.util.ArrayList;

import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class ConfirmMoveListener implements View.OnClickListener {
    MoveToDialogRunnable runnable;

    ConfirmMoveListener(MoveToDialogRunnable runnable1) {
        this.runnable = runnable1;
    }

    @Override
    public void onClick(View view) {
        ArrayList<CollectFolderModel> selectedList = runnable.folderListView.getSelectedList();
        if (selectedList == null || selectedList.size() == 0) {
            ToastHelper.showToast(StringCipher.decrypt("lv3EjeH5hdHDkvXGmOfui8DY"));
        } else {
            runnable.activity.moveWorks(runnable.selectedList, selectedList);
            // Dismissal happens only on the non-empty branch, after the move request has been
            // started.
            if (runnable.activity.dialog != null && runnable.activity.dialog.isShowing())
                runnable.activity.dialog.dismiss();
        }
    }
}
