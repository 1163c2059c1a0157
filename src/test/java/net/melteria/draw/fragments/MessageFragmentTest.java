/*
 * Checks the notices page against the server's unread counts. One user follows another; the
 * followed user then becomes AppState.currentUser and MessageFragment is attached to a bare
 * activity, and the test waits until the fragment counts one follow. Clicking the third row must
 * open MessageListActivity with the follows type, clear the fragment's count at once and, later,
 * the server's count too. serverCount reads the server's count for one type directly, apart from
 * the fragment.
 */
package net.melteria.draw.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.List;

import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.MessageListActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.NewMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.MessageApi;
import app.api.UserApi;
import app.database.ApiClient;
import app.state.AppState;

/** The notices page: a follow shows on the follows row; opening the row reads it and opens its list. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest extends SignedInUsers {

    /**
     * Follow notices are message type 3 both for the fragment's getCount and in the server's
     * counts.
     */
    private static final int FOLLOWS = 3;
    /**
     * Returns the server's unread count for one type, 0 when the type is not listed at all, and -1
     * on an IO failure, which keeps the await below polling.
     */
    private static int serverCount(int userId, int type) {
        try {
            List<NewMsg> counts = ApiClient.getInstance().create(MessageApi.class).getNewMsgCount(userId).execute().body();
            for (NewMsg m : counts) {
                if (m.getMsgType() == type) {
                    return m.getCount();
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Test
    public void followNoticeIsCountedAndReadWhenItsListOpens() throws Exception {
        LoginUser fan = signIn(server, "13900005001");
        LoginUser star = signIn(server, "13900005002");
        ApiClient.getInstance().create(UserApi.class).follow(fan.getId(), star.getId()).execute();
        // Made current only after the follow, so the fragment loads the counts of the followed
        // user.
        AppState.currentUser = star;

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        MessageFragment fragment = new MessageFragment();
        // commitNow attaches the fragment at once, so its view exists for the row lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.getCount(FOLLOWS) == 1);
        assertEquals(1, fragment.getTotalCount());

        // rows in MessageFragment.TYPES order: comments, likes, follows, ...
        ViewGroup rows = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
        // Index 2 is the follows row, by the order of the rows.
        rows.getChildAt(2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(FOLLOWS, MessageListActivity.messageType);
        // The fragment's own count is cleared right on the click, while the server's reaches 0
        // only after its read request completes, hence the await.
        assertEquals(0, fragment.getCount(FOLLOWS));
        await(() -> serverCount(star.getId(), FOLLOWS) == 0);
    }
}
