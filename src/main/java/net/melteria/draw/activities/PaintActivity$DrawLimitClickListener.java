/*
 * Before importing a picture, discards the current draft, asking for confirmation first when the
 * draft has more than 100 lines. The three ints and the flag are stored only to be passed to
 * importPicture unchanged.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;

class PaintActivity$DrawLimitClickListener implements View.OnClickListener {
    final PaintActivity activity;

    final int first;

    final int second;

    final int third;

    final boolean flag;

    PaintActivity$DrawLimitClickListener(PaintActivity activity, int first, int second, int third, boolean flag) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        // A count of 101 or more shows the dialog, whose confirm button does the same discard and
        // import; 100 or fewer goes straight on. The same 100 is formatted into the message.
        if (activity.paintView.getDrawLineCount(true) > 100) {
            // The cancel button has no listener, so declining leaves the draft in place and
            // imports nothing.
            CommonDialog cDailog = new CommonDialog.Builder(activity).setTitle(R.string.hint)
                    .setMessage(String.format(activity.getString(R.string.quite_draft_confirm), Integer.valueOf(100)))
                    .setSureButton(R.string.sure, new PaintActivity$DrawLimitClickListener$GiveUpDraftClickListener(this))
                    .setCancelButton(R.string.cancel, null)
                    .create();
            cDailog.show();
        } else {
            activity.paintView.giveUpDraft();
            activity.importPicture(this.first, this.second, this.third, null, this.flag);
        }
    }
}
