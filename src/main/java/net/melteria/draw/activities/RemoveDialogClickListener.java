/*
 * Handles the remove sheet's options by view id. Remove-from-folder calls removeWorks at once,
 * while uncollect first asks for confirmation in a non-cancelable dialog whose OK runs
 * deleteWorks. Any click, cancel included, then dismisses the sheet.
 */
package net.melteria.draw.activities;

import android.view.View;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.view.BaseBottomSheetDialog;

class RemoveDialogClickListener implements View.OnClickListener {
    CollectFolderDetailActivity activity;
    ArrayList<CollectWork> selectedList;
    BaseBottomSheetDialog bottomSheetDialog;

    RemoveDialogClickListener(CollectFolderDetailActivity activity1, ArrayList<CollectWork> selectedList1, BaseBottomSheetDialog bottomSheetDialog1) {
        this.activity = activity1;
        this.selectedList = selectedList1;
        this.bottomSheetDialog = bottomSheetDialog1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_collect_content://从收藏夹中移出
                activity.removeWorks(selectedList);
                break;
            case R.id.tv_manage://取消收藏
                //二次确认
                new CommonDialog.Builder(activity.mActivity).setTitle(R.string.hint)
                        .setMessage(R.string.collect_work_uncollect_tips)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new ConfirmUncollectListener(this)).create().show();
                break;
        }
        // Runs for every option, so the sheet closes before the uncollect confirmation is
        // answered.
        bottomSheetDialog.dismiss();
    }
}
