/*
 * OK button of the uncollect confirmation: it uncollects the works captured by the remove sheet's
 * listener through deleteWorks.
 */
package net.melteria.draw.activities;

import android.view.View;

class ConfirmUncollectListener implements View.OnClickListener {
    RemoveDialogClickListener dialogClick;

    ConfirmUncollectListener(RemoveDialogClickListener dialogClick1) {
        this.dialogClick = dialogClick1;
    }

    @Override
    public void onClick(View view) {
        dialogClick.activity.deleteWorks(dialogClick.selectedList);
    }
}
