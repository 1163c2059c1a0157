/*
 * Each test builds real widgets on a Robolectric activity, drives them with setText, clicks, key
 * or touch events, and then checks what the widgets show or report. Listeners are lambdas or
 * anonymous classes that write into local arrays and lists, so each assertion reads back exactly
 * which callbacks fired and in what order. Tests that need laid-out bounds idle the main looper
 * before measuring.
 */
package net.melteria.draw.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.CustomKPSwitchConflictModel;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.TextLimitWatcher;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.keyboard.PanelSwitchHelper;
import net.melteria.draw.view.AtEditText;
import net.melteria.draw.view.VerificationCodeView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.state.AppState;

/** Rules the screens rest on: a list's failed load keeps its retry panel; text inputs stop at their limit and drop a mention whole;
 *  members-only features let members through and offer others the membership; the code boxes give the code once full;
 *  the chat's panels share one area and stay shut for a muted member. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own activity, already
     * taken through create, start and resume by setup().
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * The test sets the adapter's size directly through count. It starts at 0, so the list first
     * counts as empty, and every row is a bare View with nothing to bind.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

        @Override
        public int getItemCount() { return count; }
    }

    @Test
    public void aFailedListLoadKeepsItsErrorOverTheEmptyCheckAndATapRetries() {
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_fans, null);
        activity.setContentView(root);
        EmptyRecyclerView list = root.findViewById(R.id.recyclerView);
        NoDataAndErrorDataView panel = root.findViewById(R.id.view_no_data);
        int[] retries = {0};
        panel.setRetryHandler(() -> retries[0]++);
        Rows rows = new Rows();
        list.setAdapter(rows);                 // as FansFragment joins them
        list.setEmptyView(panel);

        // The error is marked before the refresh. The notify that follows runs the empty check,
        // and the panel must still report ERROR rather than fall back to plain no-data, while the
        // list stays hidden behind it.
        list.setError();
        rows.notifyDataSetChanged();           // a refresh that came back empty
        assertEquals(NO_DATA_TYPE.ERROR, panel.getCurDataType());
        assertEquals(View.GONE, list.getVisibility());

        // Idling the main looper lets the layout pass run, so the retry text's parent has real
        // bounds before its box is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The box is taken relative to the panel, so its centre is a point in the panel's own
        // coordinates, which is what dispatchTouchEvent on the panel expects.
        Rect box = DeviceUtils.getRelativeRect((View) panel.getRetryTv().getParent(), panel);
        // A down and an up at the same point, 10 ms apart, make one tap, and the handler must
        // count exactly one retry.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        assertEquals(1, retries[0]);

        // Three rows make the adapter non-empty, so the next check clears the panel to NONE and
        // shows the list again.
        rows.count = 3;
        rows.notifyDataSetChanged();
        assertEquals(NO_DATA_TYPE.NONE, panel.getCurDataType());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void typingPastTheLimitIsCutAndTheCounterShowsWhatIsLeft() {
        EditText reason = new EditText(activity);
        TextView counter = new TextView(activity);
        // The report reason's limit (WorkDetailFragment).
        reason.addTextChangedListener(new TextLimitWatcher(40, reason, counter, null));
        // Before any typing, the counter shows the full allowance.
        assertEquals("40", counter.getText().toString());

        // Worked numbers: "stolen from another artist" is 26 characters, so 40 − 26 = 14 remain.
        // The appended 31 characters would make 57, so the watcher keeps the first 40, ending at
        // "credi", and the counter drops to 0.
        reason.setText("stolen from another artist");
        assertEquals("14", counter.getText().toString());

        reason.append(" without credit, reposted twice");
        assertEquals("stolen from another artist without credi", reason.getText().toString());
        assertEquals("0", counter.getText().toString());
    }

    @Test
    public void aMembersOnlyFeatureLetsAMemberThroughAndOffersOthersTheMembership() {
        AppState.getCurrentUser();
        // Going by the asserts, a second argument of 1 passes straight through with no dialog
        // shown, while 0 is refused and shows a CommonDialog.
        assertTrue(VipUtils.checkVipAccess(activity, 1));
        assertNull(ShadowDialog.getLatestDialog());

        assertFalse(VipUtils.checkVipAccess(activity, 0));   // the profile background (UserCenterActivity)
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        // Confirming the dialog starts the membership screen, which Robolectric records as the
        // activity's next started intent.
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCodeBoxesGiveTheCodeOnlyOnceEveryBoxHoldsADigit() {
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_youth_pwd, null);
        activity.setContentView(root);
        VerificationCodeView boxes = root.findViewById(R.id.youth_codeView);
        List<String> heard = new ArrayList<>();
        // All three callbacks append to one list, so the order of empty reports and the final code
        // can be compared in a single assertion.
        boxes.setOnCompleteListener(new VerificationCodeView.CodeListener() {
            @Override public void onClose() { }
            @Override public void onCodeEmpty() { heard.add("empty"); }
            @Override public void onInputComplete(String code) { heard.add(code); }
        });

        // Each box is given two digits, such as "79" for the first, but keeps only the first, so
        // the boxes read 7, 6, 5, 4. Every fill before the last reports empty, and only the last
        // fill yields the whole code 7654.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(String.valueOf(7 - i) + "9");   // one digit per box
        }
        assertEquals(Arrays.asList("empty", "empty", "empty", "7654"), heard);

        ((EditText) boxes.getChildAt(2)).setText("");
        // Emptying the third box reports empty once more, and getCodes answers an empty string
        // rather than the digits still left in the other boxes.
        assertEquals("empty", heard.get(4));
        assertEquals("", boxes.getCodes());
    }

    @Test
    public void theChatPanelsShareOneAreaAndStayShutForAMutedMember() {
        activity.setContentView(new FrameLayout(activity));
        View area = new FrameLayout(activity), emoji = new View(activity), more = new View(activity);
        View emojiButton = new View(activity), moreButton = new View(activity);
        // The shared area starts hidden, as it is before any panel is opened.
        area.setVisibility(View.GONE);
        // The model's click switch starts at true; turning it off later is what models the muted
        // member.
        CustomKPSwitchConflictModel switches = new CustomKPSwitchConflictModel(true, null);
        // The listener logs each open-or-close flag it receives, so the list records every toggle
        // of the area and its direction.
        List<Boolean> opened = new ArrayList<>();
        // As ChatActivity binds its more / emoji / voice panels.
        PanelSwitchHelper.bindPanelsWithModel(area, new EditText(activity), (v, entry) -> opened.add(entry), switches,
                new PanelSwitchHelper.ViewPair(more, moreButton), new PanelSwitchHelper.ViewPair(emoji, emojiButton));

        // Trace: the emoji button opens the area with emoji shown and more hidden (true). The more
        // button then swaps the two panels inside the open area (true again). A second click on
        // more closes the area (false).
        emojiButton.performClick();
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE),
                Arrays.asList(area.getVisibility(), emoji.getVisibility(), more.getVisibility()));
        moreButton.performClick();
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(emoji.getVisibility(), more.getVisibility()));
        moreButton.performClick();
        assertEquals(View.GONE, area.getVisibility());

        // With clicks switched off, the emoji button leaves the area shut and the listener hears
        // nothing, so the log stays at three entries.
        switches.setCanClick(false);   // the group mutes its members (ChatActivity:2391)
        emojiButton.performClick();
        assertEquals(View.GONE, area.getVisibility());
        assertEquals(Arrays.asList(true, true, false), opened);
    }

    @Test
    public void backspaceRightAfterAMentionDropsItThoughItWasAddedLaterSoItCanBeMadeAgain() {
        AtEditText words = new AtEditText(activity);   // the publish screen's words box
        words.setText("x");
        words.setSelection(1);
        // The first mention goes in at offset 1, after "x". Moving the cursor back to 1 makes the
        // second mention go in before it.
        words.addAtContent(1, "Ann", "");
        words.setSelection(1);
        words.addAtContent(2, "Bob", "");              // the later mention stands before the earlier one
        assertEquals("xBob Ann ", words.getText().toString());   // the mention's "@" is a hidden string

        // With the cursor right after the later mention, one delete key removes that mention
        // whole, not just its last character.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("xAnn ", words.getText().toString());
        // Adding the same id 2 again is accepted, so deleting the mention also freed it to be made
        // again.
        words.addAtContent(2, "Bob", "");
        assertEquals("xBob Ann ", words.getText().toString());
    }
}
