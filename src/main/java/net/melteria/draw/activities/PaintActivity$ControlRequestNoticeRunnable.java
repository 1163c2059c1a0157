/*
 * Shows a dialog asking the user to answer a control request from another user, if the notice
 * carries a user with a nickname. The nickname is formatted into a string template and highlighted
 * in the theme color. The dialog's agree and refuse buttons each reply to this same notice through
 * the activity.
 */
package net.melteria.draw.activities;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;

import app.crypto.StringCipher;

class PaintActivity$ControlRequestNoticeRunnable implements Runnable {
    final PaintActivity activity;

    final WebSocketDataEntity.ReqControlNotice notice;

    PaintActivity$ControlRequestNoticeRunnable(PaintActivity activity, WebSocketDataEntity.ReqControlNotice notice) {
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public void run() {
        // A notice without a user or nick shows nothing and gets no reply from here.
        if (notice.getUser() != null && notice.getUser().getNick() != null) {
            View reqControlDialogView =
                    LayoutInflater.from(this.activity).inflate(R.layout.req_control_dialog, null);
            TextView textView = (TextView) reqControlDialogView.findViewById(R.id.req_control_tv);
            String req_control = ResourceHelper.getString(R.string.req_control1);
            // The highlight starts at the index of a decrypted marker in the unformatted template
            // and spans the nick's length; e.g. a marker at 5 and a 4-letter nick give start 5 and
            // end 9, coloring characters 5 to 8.
            int start = req_control.indexOf(StringCipher.decrypt("VVBKFw=="));
            int end = start + notice.getUser().getNick().length();
            SpannableString ss = new SpannableString(
                    String.format(req_control, notice.getUser().getNick()));
            ss.setSpan(new ForegroundColorSpan(ThemeHelper.getThemeColor(this.activity.mActivity)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);

            // Back presses and outside touches are disabled, so the user is expected to answer
            // with one of the two reply buttons.
            CommonDialog dialog = new CommonDialog.Builder(this.activity).setMessageGravity(Gravity.CENTER)
                    .setMessageView(reqControlDialogView)
                    .setSureButton(R.string.agree,
                            new PaintActivity$ControlRequestNoticeRunnable$AgreeControlClickListener(
                                    this))
                    .setCancelButton(R.string.refuse,
                            new PaintActivity$ControlRequestNoticeRunnable$RefuseControlClickListener(
                                    this))
                    .setCancelable(false).setCanceledOnTouchOutside(false).create();
            dialog.show();
        }
    }
}
