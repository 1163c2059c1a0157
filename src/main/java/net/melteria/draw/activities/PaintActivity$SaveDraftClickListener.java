/*
 * Shows a loading dialog with a saving message, then saves the draft; the result callback closes
 * the dialog and imports the picture with the stored three ints and flag.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.R;

class PaintActivity$SaveDraftClickListener implements View.OnClickListener {
    final PaintActivity activity;

    final int first;

    final int second;

    final int third;

    final boolean flag;

    PaintActivity$SaveDraftClickListener(PaintActivity activity, int first, int second, int third, boolean flag) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        // The dialog goes up before saving starts, because the result callback's finish step is
        // what dismisses it.
        this.activity.showBaseLoadingDialog(false, false, this.activity.getString(R.string.saving));
        this.activity.paintView.saveDraft(new PaintActivity$SaveDraftClickListener$SaveDraftResultCallback(this));
    }
}
