/*
 * Confirm button of the draw-limit dialog: discards the current draft, then imports a picture with
 * the parent's stored values and a null fourth argument, the same steps as the path without a
 * dialog.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$DrawLimitClickListener$GiveUpDraftClickListener implements View.OnClickListener {
    final PaintActivity$DrawLimitClickListener parent;

    PaintActivity$DrawLimitClickListener$GiveUpDraftClickListener(PaintActivity$DrawLimitClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.paintView.giveUpDraft();
        parent.activity.importPicture(parent.first, parent.second, parent.third, null, parent.flag);
    }
}
