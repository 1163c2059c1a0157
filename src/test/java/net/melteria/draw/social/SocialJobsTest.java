/*
 * Drives the app's social and album features end to end in Robolectric: follow, block, special
 * follow, collect folders, the dictionary, album subscribe, delete and recover, and the screens
 * that open them. Each test signs in fresh users through the inherited SignedInUsers helpers and
 * sets AppState.currentUser to the acting one. It then calls the app code with a callback that
 * writes its outcome into an AtomicReference, waits on it, and checks the effect by querying the
 * server directly through the api(...) clients. Asynchronous UI work is advanced by idling the
 * main looper, either inline or through until.
 */
package net.melteria.draw.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.BlackListActivity;
import net.melteria.draw.activities.ChooseAlbumActivity;
import net.melteria.draw.adapters.ChooseAlbumAdapter;
import net.melteria.draw.album.view.CreateAlbumActivity;
import net.melteria.draw.activities.FollowAndFansActivity;
import net.melteria.draw.activities.LevelActivity;
import net.melteria.draw.activities.UserCenterActivity;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumDelParam;
import net.melteria.draw.net.param.work.album.AlbumDeletedListParam;
import net.melteria.draw.net.param.work.album.AlbumRecoveryParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribeParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribedMembersParam;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.album.AlbumSubscriberListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.AlbumApi;
import app.api.UserApi;
import app.collect.CollectApi;
import app.collect.StartupDataLoader;
import app.collect.UserActions;
import app.state.AppState;

/** The social jobs through the app's own classes, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest extends SignedInUsers {

    /**
     * A plain AppCompatActivity is built fresh for each test and passed to the UserActions calls
     * as their context; the unfollow confirm dialog is shown on it.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Applies an AppCompat theme after setup so that AlertDialogs and other AppCompat widgets
        // created on this activity can resolve their attributes.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    /**
     * Condition polled by until; it may throw, so a check that makes a network call can be passed
     * directly.
     */
    interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the check holds (10 s at most), then asserts it. */
    static void until(Check check, String what) throws Exception {
        // The deadline is 10000 ms from now. Each round idles the main looper so posted callbacks
        // and UI updates run, then sleeps 10 ms to give background work time. The check is
        // evaluated once more in the assertion, so a check that turns true right at the deadline
        // still passes.
        long end = System.currentTimeMillis() + 10000;
        while (!check.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, check.holds());
    }

    /** Loads the app's dictionary (gifts, pendants, medals) from the server, as the app's start does. */
    static void loadDictionary() throws Exception {
        // The callback stores the result on success or the string "error" on failure, so await
        // returns either way; a failed load shows only in later assertions on Dictionary.
        AtomicReference<Object> loaded = new AtomicReference<>();
        StartupDataLoader.getInstance().loadDictionary(new StartupDataLoader.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                loaded.set(result);
            }

            @Override
            public void onFailure(String error) {
                loaded.set("error");
            }
        });
        await(loaded);
    }

    /**
     * Adapts UserActions.ActionCallback to an AtomicReference: "ok" on success, "error " plus the
     * message on error, so a failing assertEquals("ok", ...) shows the server's message. onSuccess
     * returns 0.
     */
    static UserActions.ActionCallback answer(AtomicReference<String> done) {
        return new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
                done.set("ok");
                return 0;
            }

            @Override
            public void onError(String msg) {
                done.set("error " + msg);
            }
        };
    }

    /**
     * True when the list holds userId. A null user list counts as empty instead of throwing, so an
     * assertFalse passes when the server returns no users at all.
     */
    static boolean listed(UserListResult list, int userId) {
        if (list.getUsers() != null) {
            for (BaseUser u : list.getUsers()) {
                if (u.getId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void followThenUnfollowAfterConfirm() throws Exception {
        // Two fresh accounts; fan is the acting user.
        LoginUser fan = signIn();
        LoginUser star = signIn();
        AppState.currentUser = fan;

        AtomicReference<String> followed = new AtomicReference<>();
        // No dialog is clicked for this call, so the follow (1) is expected to proceed without
        // confirmation; the result is checked on the first 20 of star's fans.
        UserActions.runWithConfirm(activity, 1, fan.getId(), star.getId(), answer(followed));
        await(followed);
        assertEquals("ok", followed.get());
        assertTrue(listed(body(api(UserApi.class).getFans(star.getId(), star.getId(), 1, 20)), fan.getId()));

        AtomicReference<String> unfollowed = new AtomicReference<>();
        // Unfollow (0) is expected to wait for confirmation: the looper is idled so the dialog is
        // shown, its positive button is clicked, and only then does the callback fire.
        UserActions.runWithConfirm(activity, 0, fan.getId(), star.getId(), answer(unfollowed));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(unfollowed);
        assertEquals("ok", unfollowed.get());
        assertFalse(listed(body(api(UserApi.class).getFans(star.getId(), star.getId(), 1, 20)), fan.getId()));
    }

    @Test
    public void openAProfileAndFollowFromIt() throws Exception {
        LoginUser fan = signIn();
        LoginUser star = signIn();
        AppState.currentUser = fan;
        // Opens star's profile by the id extra; the follow button becoming visible is taken as the
        // sign that the profile has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra(UserCenterActivity.EXTRA_USER_ID, star.getId());
        View follow = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get().findViewById(R.id.button_focus_bg);
        until(() -> follow.getVisibility() == View.VISIBLE, "the profile did not load");
        follow.performClick();
        // The follow click is asynchronous, so the fans list is polled until fan appears instead
        // of being checked once.
        until(() -> listed(body(api(UserApi.class).getFans(star.getId(), star.getId(), 1, 20)), fan.getId()), "not a fan");
    }

    /** The user's own screens open from the app's entries and stay open: follow and fans lists, black list, level. */
    @Test
    public void socialScreensOpenFromTheirEntries() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        // Each start call is expected to queue an intent on the host activity; the loop below
        // drains them in the order they were started.
        FollowAndFansActivity.start(activity, 1, me.getId(), true, true);
        BlackListActivity.start(activity, FansFragment.SHOWING_TYPE.BLACK_LIST);
        LevelActivity.start(activity, me.getId(), 1, "me", "");
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
            android.app.Activity a = Robolectric.buildActivity(screen, next).setup().get();
            // Twenty rounds of idling with 5 ms sleeps, about 100 ms, let each screen's first
            // loads run; a screen that finishes itself during this fails the assertion.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertFalse(screen.getSimpleName() + " closed itself", a.isFinishing());
        }
    }

    @Test
    public void blackListAddAndRemove() throws Exception {
        LoginUser me = signIn();
        LoginUser other = signIn();
        AppState.currentUser = me;

        AtomicReference<String> blocked = new AtomicReference<>();
        // toggleLike with 0 is expected to put other on me's black list and 1 to take them off, as
        // the getBlackUsers checks on page 1 show.
        UserActions.toggleLike(activity, 0, other.getId(), answer(blocked));
        await(blocked);
        assertTrue(listed(body(api(UserApi.class).getBlackUsers(me.getId(), 1)), other.getId()));

        AtomicReference<String> unblocked = new AtomicReference<>();
        UserActions.toggleLike(activity, 1, other.getId(), answer(unblocked));
        await(unblocked);
        assertFalse(listed(body(api(UserApi.class).getBlackUsers(me.getId(), 1)), other.getId()));
    }

    @Test
    public void specialFollowListThroughMask() throws Exception {
        LoginUser me = signIn();
        LoginUser other = signIn();
        AppState.currentUser = me;

        AtomicReference<String> marked = new AtomicReference<>();
        // updateRecord with 2 is expected to add other to me's mask list queried with type "2",
        // and with 0 to remove them; both checks read the server list directly.
        UserActions.updateRecord(activity, other.getId(), 2, answer(marked));
        await(marked);
        assertTrue(listed(body(api(UserApi.class).getMaskList(me.getId(), 1, "2")), other.getId()));

        AtomicReference<String> cleared = new AtomicReference<>();
        UserActions.updateRecord(activity, other.getId(), 0, answer(cleared));
        await(cleared);
        assertFalse(listed(body(api(UserApi.class).getMaskList(me.getId(), 1, "2")), other.getId()));
    }

    /**
     * Same pattern as answer, for CollectApi.OperationCallback: "ok" or "error " plus the message.
     */
    static CollectApi.OperationCallback done(AtomicReference<String> ref) {
        return new CollectApi.OperationCallback() {
            @Override
            public void onFailure(String error) {
                ref.set("error " + error);
            }

            @Override
            public void onSuccess() {
                ref.set("ok");
            }
        };
    }

    /**
     * Finds a folder by exact name on the first page of 20 and returns its work count. A missing
     * folder fails with an AssertionError rather than returning 0, so a count of 0 means the
     * folder exists and is empty.
     */
    static int folderCount(int userId, String name) throws IOException {
        for (CollectFolderModel f : body(api(app.api.CollectApi.class).getFolders(userId, 1, 20, false)).getData()) {
            if (name.equals(f.getName())) {
                return f.getWorkCount();
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /**
     * Same lookup as folderCount, returning the folder's id instead.
     */
    static int folderId(int userId, String name) throws IOException {
        for (CollectFolderModel f : body(api(app.api.CollectApi.class).getFolders(userId, 1, 20, false)).getData()) {
            if (name.equals(f.getName())) {
                return f.getId();
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /** Publishes a work of me's (a title, no description) and collects it (CollectApi.collectWork, as the work screens do); answers the collect id. */
    static int collectNewWork(LoginUser me) throws Exception {
        // publish gets a title and nulls for the description and the remaining argument.
        int workId = publish(me, "w", null, null);

        AtomicReference<Boolean> collected = new AtomicReference<>();
        // onCollectChanged stores isCollect and onFailure stores false, so await returns in both
        // cases and the stored value says whether the work was collected.
        CollectApi.collectWork(false, me.getId(), workId, 0, 0, 0, new CollectApi.CollectCallback() {
            @Override
            public void onFailure() {
                collected.set(false);
            }

            @Override
            public void onCollectChanged(boolean isCollect, int id) {
                collected.set(isCollect);
            }
        });
        await(collected);
        // Takes the first of the user's collects, page "1" of 20; for a freshly signed-in user the
        // one work just collected is expected to be the only entry.
        return body(api(app.api.CollectApi.class).getUserCollects(me.getId(), "1", 20, 0)).getCollectedList().get(0).getId();
    }

    @Test
    public void collectIntoFolderThenMoveIt() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        int collectId = collectNewWork(me);

        AtomicReference<String> first = new AtomicReference<>();
        // createFolder's fourth argument is collectId for "first" and 0 for "second", and the next
        // assertion expects "first" to hold one work, so that argument seeds the folder with the
        // collect.
        CollectApi.createFolder("first", "", 0, collectId, done(first));
        await(first);
        AtomicReference<String> second = new AtomicReference<>();
        CollectApi.createFolder("second", "", 0, 0, done(second));
        await(second);
        assertEquals(1, folderCount(me.getId(), "first"));

        ArrayList<Integer> moving = new ArrayList<>();
        moving.add(collectId);
        ArrayList<Integer> to = new ArrayList<>();
        to.add(folderId(me.getId(), "second"));
        AtomicReference<String> moved = new AtomicReference<>();
        // Moves the listed collects out of the source folder id into each target folder id;
        // afterwards "first" must count 0 and "second" 1.
        CollectApi.moveCollectsToFolders(folderId(me.getId(), "first"), moving, to, done(moved));
        await(moved);

        assertEquals("ok", moved.get());
        assertEquals(0, folderCount(me.getId(), "first"));
        assertEquals(1, folderCount(me.getId(), "second"));
    }

    @Test
    public void dictionaryLoadsGiftsAndPendants() throws Exception {
        AppState.currentUser = signIn();
        // Seeds the server's dictionary with one gift, id 7, and one pendant keyed "3", then loads
        // it as app start does and reads both back through Dictionary; needsReload must then be
        // false.
        server.state().dictionary.put(Dictionary.Keys.GIFTS, com.google.gson.JsonParser.parseString(
                "{\"giftItems\":[{\"id\":7,\"name\":\"rose\",\"hot\":5}]}"));
        server.state().dictionary.put(Dictionary.Keys.PENDANTS, com.google.gson.JsonParser.parseString(
                "{\"map\":{\"3\":{\"id\":3,\"name\":\"crown\"}}}"));
        loadDictionary();
        assertEquals("rose", Dictionary.INSTANCE.getGiftItem(7).getName());
        assertNotNull(Dictionary.pendants.getPendantTable().getItemById(3));
        assertFalse(Dictionary.session.needsReload());
    }

    /** Sends the param through NetPresenter the way the album screens do (post = postForm); answers the result or the error. */
    static Object send(IParam param, int how) throws Exception {
        // how picks the NetPresenter call: 0 is get, 1 is post, and any other value is postForm;
        // the tests pass 2 for postForm.
        return send(presenter -> {
            if (how == 0) {
                presenter.get(param);
            } else if (how == 1) {
                presenter.post(param);
            } else {
                presenter.postForm(param);
            }
        });
    }

    /**
     * Fails with the answer's text when the call returned something other than a ResultBase, such
     * as an error, then returns the status; the album tests expect 1.
     */
    private static int status(Object answer) {
        assertTrue(String.valueOf(answer), answer instanceof ResultBase);
        return ((ResultBase) answer).getStatus();
    }

    /** ReadAlbumActivity's subscribe (postForm), then AlbumSubscribedMembersListActivity's list (get) shows the subscriber. */
    @Test
    public void subscribeToAnAlbumThenTheSubscribersListShowsIt() throws Exception {
        LoginUser owner = signIn();
        // The album is created directly through AlbumApi as owner, and addAlbum's data is taken as
        // the new album's id.
        int albumId = body(api(AlbumApi.class).addAlbum(owner.getId(), "Birds", "", 0, 0, 0, 0, "", 0, 0, 0)).getData();
        LoginUser fan = signIn();
        AppState.currentUser = fan;
        assertEquals(1, status(send(new AlbumSubscribeParam(albumId), 2)));
        // Switches back to owner, whose id and album the members list is requested for.
        AppState.currentUser = owner;
        AlbumSubscriberListResult members = (AlbumSubscriberListResult) send(new AlbumSubscribedMembersParam(owner.getId(), albumId, 1), 0);
        assertEquals(1, members.getData().size());
        assertEquals(fan.getId(), members.getData().get(0).getId());
    }

    /** ReadAlbumActivity's delete (postForm), RecoverAlbumActivity's deleted list (get) and recover (post). */
    @Test
    public void deleteAnAlbumThenRecoverIt() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        int albumId = body(api(AlbumApi.class).addAlbum(me.getId(), "Trees", "", 0, 0, 0, 0, "", 0, 0, 0)).getData();
        // Delete and recover are checked through the deleted-album list: after the delete the
        // album is its first entry, after the recover the list is null or empty.
        assertEquals(1, status(send(new AlbumDelParam(albumId), 2)));
        PaintAlbumResult deleted = (PaintAlbumResult) send(new AlbumDeletedListParam("", "", "", 1), 0);
        PaintAlbum album = deleted.getData().get(0);
        assertEquals(albumId, album.getId());
        assertEquals(1, status(send(new AlbumRecoveryParam(album.getId()), 1)));
        ArrayList<PaintAlbum> left = ((PaintAlbumResult) send(new AlbumDeletedListParam("", "", "", 1), 0)).getData();
        assertTrue(left == null || left.isEmpty());
        // A second fresh user is made current to subscribe to the recovered album.
        AppState.currentUser = signIn();
        assertEquals("the recovered album is live again", 1, status(send(new AlbumSubscribeParam(albumId), 2)));
    }

    /** ChooseAlbumActivity lists again from its first page when an album is created from it, so the new one can be picked. */
    @Test
    public void albumCreatedFromTheChooserIsListed() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        body(api(AlbumApi.class).addAlbum(me.getId(), "Trees", "", 0, 0, 0, 0, "", 0, 0, 0));
        // The chooser starts loading on its own after setup; until waits for the one existing
        // album to reach the adapter.
        ChooseAlbumActivity screen = Robolectric.buildActivity(ChooseAlbumActivity.class).setup().get();
        ChooseAlbumAdapter adapter = (ChooseAlbumAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
        until(() -> adapter.getItems() != null && adapter.getItems().size() == 1, "the album is listed");

        // A view given the create entry's id and tag 1 is passed to onClick, which is expected to
        // start an activity for result.
        View create = new View(screen);
        create.setId(R.id.add_to_album_root);
        create.setTag(1);
        screen.onClick(create);
        // The second album is added on the server directly, then the pending result is delivered
        // with RESULT_ALBUM_CHANGED, which should make the chooser load from its first page again
        // and list both.
        body(api(AlbumApi.class).addAlbum(me.getId(), "Birds", "", 0, 0, 0, 0, "", 0, 0, 0));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                CreateAlbumActivity.RESULT_ALBUM_CHANGED, new Intent());
        until(() -> adapter.getItems().size() == 2, "the new album is listed");
    }
}
