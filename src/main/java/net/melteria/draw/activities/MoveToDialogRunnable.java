/*
 * Builds and shows the move dialog around the inflated folder list view, and stores it in
 * activity.dialog so ConfirmMoveListener can dismiss it. It is run from the folder list's
 * data-change callback, so getAllList reflects loaded data. With folders it offers only a confirm
 * button that moves the selected works. With none it offers cancel and a go-to-create button.
 */
package net.melteria.draw.activities;

import android.view.View;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.view.OtherCollectFolderListView;

/**
 * 显示移动到收藏夹的对话框
 */
class MoveToDialogRunnable implements Runnable {
    CollectFolderDetailActivity activity;

    View view;

    OtherCollectFolderListView folderListView;

    ArrayList<CollectWork> selectedList;

    MoveToDialogRunnable(CollectFolderDetailActivity activity1, View view1, OtherCollectFolderListView folderListView1, ArrayList<CollectWork> selectedList1) {
        this.activity = activity1;
        this.view = view1;
        this.folderListView = folderListView1;
        this.selectedList = selectedList1;
    }

    @Override
    public void run() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity.mActivity)
                .setCustomView(view);
        // A null or empty list counts as no folders and selects the create variant.
        if (folderListView.getAllList() != null && folderListView.getAllList().size() > 0) {
            builder.setSureButton(R.string.sure, false, new ConfirmMoveListener(this));
        } else {
            builder.setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.goto_create, new CreateFolderListener(this));
        }

        activity.dialog = builder.create();
        activity.dialog.show();
    }
}
