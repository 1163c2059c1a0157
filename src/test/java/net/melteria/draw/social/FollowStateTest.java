/*
 * Checks, under Robolectric, that FanItemAdapter applies a follow-state event only to the user
 * whose id it carries, and that the older SHOWING_TYPE names equal the current ones. The first
 * test builds a two-user list, hands it to the adapter, sends one event and then reads the state
 * back from the same BaseUser objects the list holds.
 */
package net.melteria.draw.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;

import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.event.IntTriple;

/** Follow state: a follow made anywhere (an IntTriple of user id and new state) shows in every list. */
@RunWith(RobolectricTestRunner.class)
public class FollowStateTest {

    /**
     * Builds a bare BaseUser with only id and follow state set, so each assertion depends on just
     * those two fields.
     */
    private static BaseUser user(int id, int isFollow) {
        BaseUser u = new BaseUser();
        u.setId(id);
        u.setIsFollow(isFollow);
        return u;
    }

    @Test
    public void followEventChangesOnlyThatUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FanItemAdapter adapter = new FanItemAdapter(activity);
        adapter.setShowingType(FansFragment.SHOWING_TYPE.FANS);
        UserListResult list = new UserListResult();
        ArrayList<BaseUser> users = new ArrayList<>();
        users.add(user(7, 3));   // follows me, I do not follow back
        users.add(user(8, 0));
        list.setUsers(users);
        adapter.setUserList(list);

        adapter.updateFollowState(new IntTriple(7, 2)); // I follow back: mutual

        // The event's 2 must land on user 7 while user 8 keeps its 0; the assertions read the
        // test's own list, so they expect the adapter to change those objects in place.
        assertEquals(2, users.get(0).getIsFollow());
        assertEquals(0, users.get(1).getIsFollow());
    }

    @Test
    public void listNamesFromOlderScreensMeanTheSameList() {
        // Each assertEquals passes only if the two names compare equal, so either name can be
        // passed where a showing type is expected.
        assertEquals(FansFragment.SHOWING_TYPE.BLOCK_LIST, FansFragment.SHOWING_TYPE.BLOCK_USER);
        assertEquals(FansFragment.SHOWING_TYPE.SPECIAL_LIST, FansFragment.SHOWING_TYPE.SPECIAL_USER);
        assertEquals(FansFragment.SHOWING_TYPE.FOLLOW, FansFragment.SHOWING_TYPE.FOLLOWS);
    }
}
