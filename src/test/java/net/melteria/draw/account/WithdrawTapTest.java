/*
 * Opens the gift income screen for a fresh user and taps withdraw twice, first with the face
 * status the user has after signing in and then with it set to 2, checking each time the dialog's
 * text and its single coloured part.
 */
package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.activities.GiftIncomeActivity;
import net.melteria.draw.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.state.AppState;

/**
 * Tapping withdraw on the gift income screen before the real-name check asks for it, and after the
 * check (under age) says why not; each message highlights its part.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTapTest extends AccountTestBase {

    /**
     * One idle pass lets the dialog the tap opens become the latest shown dialog; it is dismissed
     * at the end so the second tap begins with none open.
     */
    private static void assertHighlighted(GiftIncomeActivity income, int message) throws InterruptedException {
        income.findViewById(R.id.tv_draw).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CharSequence text = ((TextView) dialog.findViewById(R.id.msg_tv)).getText();
        assertEquals(ResourceHelper.getString(message), text.toString());
        // The cast fails if the message is plain text, and exactly one ForegroundColorSpan must
        // cover part of it.
        assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length);
        dialog.dismiss();
    }

    @Test
    public void withdrawAsksForTheCheckThenSaysWhyNot() throws Exception {
        signInAs("13700000091");
        GiftIncomeActivity income = Robolectric.buildActivity(GiftIncomeActivity.class).setup().get();

        assertHighlighted(income, R.string.withdraw_need_faceverify);
        // Only the in-memory user changes, with no server call, and the same screen instance now
        // shows the other message.
        AppState.currentUser.setFaceStatus(2);
        assertHighlighted(income, R.string.withdraw_cant);
    }
}
